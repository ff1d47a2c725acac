/*
 * Exercises the programme detail screen, and the favourites, history and search screens around it,
 * against the station server in this JVM. Helpers build the programme bean a list would pass,
 * start the screen and let its one-second delay pass, log a user in on both the app and the
 * server's user map, and end the playing video so that the programme follows its ad. Tests wait
 * with TestUtil.waitFor on what the VideoView plays, what the bullet-comment view holds, the
 * latest toast and what the server recorded. Tests that redirect a Configs address restore it in
 * finally, since those fields are static and outlive the test.
 */
package com.garvavia.jincheng.activity;

import static com.garvavia.jincheng.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.VideoView;

import com.example.jwzt_jincheng.R;
import com.garvavia.download.DownloadTask;
import com.garvavia.download.DownloadTaskManager;
import com.garvavia.jincheng.AppTestRunner;
import com.garvavia.jincheng.TestUtil;
import com.garvavia.jincheng.adapter.MyCollectAdapter;
import com.garvavia.jincheng.adapter.RecentHotAdapter;
import com.garvavia.jincheng.adapter.SearchAdapter;
import com.garvavia.jincheng.app.Configs;
import com.garvavia.jincheng.app.JCApplication;
import com.garvavia.jincheng.bean.CommentBean;
import com.garvavia.jincheng.bean.ProgrammeDetailBean;
import com.garvavia.jincheng.bean.SearchBean;
import com.garvavia.jincheng.topnewgrid.bean.UserBean;
import com.garvavia.jincheng.topnewgrid.db.ProgrammeDao;
import com.garvavia.jincheng.topnewgrid.db.RecentDao;
import com.garvavia.jincheng.utils.DialogUtils;
import com.garvavia.jincheng.utils.IsNonEmptyUtils;
import com.garvavia.stubserver.DemondApi;
import com.garvavia.stubserver.LiveApi;
import com.garvavia.stubserver.StationServer;
import com.sun.net.httpserver.HttpServer;
import com.umeng.socialize.ShareAction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.ui.widget.DanmakuView;

@RunWith(AppTestRunner.class)
public class DemondTest {

	private static JCApplication app() {
		return (JCApplication) RuntimeEnvironment.getApplication();
	}

	/** A programme as a list hands it to the detail screen. */
	static ProgrammeDetailBean programme(String id, String nodeId, String name, String newsurl) {
		// Ids arrive as strings and are parsed, so an id that is not a number throws
		// NumberFormatException.
		ProgrammeDetailBean p = new ProgrammeDetailBean();
		p.setId(Integer.parseInt(id));
		p.setNodeid(Integer.parseInt(nodeId));
		p.setName(name);
		p.setPubtime("2026-12-01 19:30:00");
		p.setNewsPic("");
		// An empty newsurl stays empty instead of becoming the bare server address; the refusal
		// test relies on this to get its empty share-address toast.
		p.setNewsurl(newsurl.isEmpty() ? "" : StationServer.get().baseUrl() + newsurl);
		return p;
	}

	static DemondDetailActivity open(ProgrammeDetailBean p) {
		// The detail screen reads its programme from the programmeBean extra.
		return start(new Intent().putExtra("programmeBean", p));
	}

	/** Starts the detail screen and lets pass the second after which it starts loading. */
	static DemondDetailActivity start(Intent intent) {
		// setup brings the activity to resumed, and the extra second of looper time lets its
		// delayed loading start, so callers can wait on its requests at once.
		DemondDetailActivity a = Robolectric.buildActivity(DemondDetailActivity.class, intent).setup().get();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		return a;
	}

	/** Logs user id in on the app and keeps them on the server. */
	static void login(String id, String name) {
		// The user has to exist on both sides: the app's bean for the screen, and the server's
		// map, starting at zero points, so awards for this id have a record to update.
		UserBean u = new UserBean();
		u.setUserID(id);
		u.setUsername(name);
		u.setPhoneNum("13800005678");
		u.setPhoto("");
		u.setLevel("1");
		app().setUserBean(u);
		Map<String, String> kept = new HashMap<String, String>();
		kept.put("userID", id);
		kept.put("username", name);
		kept.put("point", "0");
		StationServer.get().users.put(id, kept);
	}

	private static String point(String id) {
		// Throws NullPointerException for an id that login did not put on the server.
		return StationServer.get().users.get(id).get("point");
	}

	private static String playing(DemondDetailActivity a) {
		// valueOf turns a video view that has no URI into the string "null", which tests compare
		// against to mean nothing plays yet.
		return String.valueOf(shadowOf((VideoView) a.findViewById(R.id.video_view)).getVideoURIString());
	}

	/**
	 * The video that plays comes to its end. In use an ad runs for seconds, while the programme's
	 * content comes in; here it ends at once, so that content is waited for first.
	 */
	static void complete(DemondDetailActivity a) {
		// videoBeanList is read by reflection, and isList is expected to be false while it is null
		// or empty, that is before the content has arrived.
		waitFor(() -> IsNonEmptyUtils.isList(ReflectionHelpers.<List<?>>getField(a, "videoBeanList")));
		VideoView video = a.findViewById(R.id.video_view);
		// Playback is stopped and the completion listener is then called by hand, with no
		// MediaPlayer passed.
		video.stopPlayback();
		shadowOf(video).getOnCompletionListener().onCompletion(null);
	}

	@Test
	public void playsAdThenFirstVideo_relatedProgrammeOpensAndPlays_watchingAddsPoints() {
		login("8501", "张三");
		String base = StationServer.get().baseUrl();
		DemondDetailActivity a = open(programme("7001", "801", "晋城新闻 2026-12-01", "/page/content?id=7001"));
		// Opening the screen records the programme in history; the check uses a bean whose newsurl
		// is empty, so finding it shows the match ignores that field.
		assertTrue(new RecentDao(a).isExist(programme("7001", "801", "晋城新闻 2026-12-01", "")));
		// Node 801 has an ad, so the ad is played first, before the programme.
		waitFor(() -> playing(a).equals(base + "/video/ad_801.mp4"));
		complete(a);
		// the programme follows the ad
		waitFor(() -> playing(a).equals(base + "/video/7001.mp4"));
		// 2 points for starting the programme
		waitFor(() -> "2".equals(point("8501")));

		// The server lists two related programmes; clicking the second closes this screen and
		// starts another detail screen, whose intent is taken next.
		LinearLayout related = a.findViewById(R.id.ll_correlation);
		waitFor(() -> related.getChildCount() == 2);
		assertEquals("晋城新闻 2026-12-05",
				((TextView) related.getChildAt(0).findViewById(R.id.tv_correlationtitle)).getText().toString());
		related.getChildAt(1).performClick();
		assertTrue(a.isFinishing());
		Intent next = shadowOf(a).getNextStartedActivity();
		// The related programme opens as a fresh screen, which again plays the node's ad before
		// programme 7003.
		DemondDetailActivity b = start(next);
		waitFor(() -> playing(b).equals(base + "/video/ad_801.mp4"));
		complete(b);
		waitFor(() -> playing(b).equals(base + "/video/7003.mp4"));
	}

	/**
	 * The address of a slow copy of the station server: each reply is the server's own, sent only
	 * once release is counted down. It takes the server's place in a Configs address.
	 */
	static String held(CountDownLatch release) throws IOException {
		// Port 0 lets the system choose a free port, which is read back from getAddress for the
		// returned address.
		HttpServer slow = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		slow.createContext("/", exchange -> {
			// The reply is fetched from the real server before the wait, so only its delivery is
			// held; await gives up after 20 seconds and the reply is sent anyway.
			try (InputStream in = new URL(Configs.BASE_URL + exchange.getRequestURI()).openStream()) {
				release.await(20, TimeUnit.SECONDS);
				byte[] body = in.readAllBytes();
				exchange.sendResponseHeaders(200, body.length);
				exchange.getResponseBody().write(body);
			} catch (InterruptedException e) {
				throw new IOException(e);
			}
			exchange.close();
		});
		// A cached pool gives each held request its own thread, so several requests can be held at
		// once without blocking each other.
		slow.setExecutor(Executors.newCachedThreadPool());
		slow.start();
		// Only the host and port differ from the server's base address, so a Configs address is
		// redirected by replacing BASE_URL in it.
		return "http://127.0.0.1:" + slow.getAddress().getPort();
	}

	@Test
	public void slowAdListAndBulletComments_adStillFirst_screenGoesOnMeanwhile() throws Exception {
		login("8506", "周八");
		CountDownLatch release = new CountDownLatch(1);
		// Only the ad list and bullet-comment addresses go through the slow copy; the programme's
		// own content still comes straight from the server.
		String ads = Configs.adVideoUrl, danmus = Configs.getDanmuUrl, slow = held(release);
		Configs.adVideoUrl = ads.replace(Configs.BASE_URL, slow);
		Configs.getDanmuUrl = danmus.replace(Configs.BASE_URL, slow);
		try {
			DemondDetailActivity a = open(programme("7001", "801", "晋城新闻 2026-12-01", ""));
			// The content has arrived while the ad list is still held, so the assertion that
			// nothing plays shows the programme does not start without the ad.
			waitFor(() -> IsNonEmptyUtils.isList(ReflectionHelpers.<List<?>>getField(a, "videoBeanList")));
			assertEquals("null", playing(a));// the programme waits for the ad
			release.countDown();
			waitFor(() -> playing(a).endsWith("/video/ad_801.mp4"));
			// The bundled welcome comment shows once the held bullet-comment reply is released.
			waitFor(() -> shows(a, "欢迎来到晋城广电"));
			complete(a);
			waitFor(() -> playing(a).endsWith("/video/7001.mp4"));
			waitFor(() -> "2".equals(point("8506")));
		} finally {
			Configs.adVideoUrl = ads;
			Configs.getDanmuUrl = danmus;
		}
	}

	@Test
	public void beforeLoading_playIconWaits_downloadRefused_noRelatedProgramme_failedBulletComments() {
		app().setUserBean(null);
		JCApplication.setNetType(1);
		String danmus = Configs.getDanmuUrl;
		// Replacing /api/ with /none/ sends the bullet-comment request to a path the server does
		// not serve, so that request fails.
		Configs.getDanmuUrl = danmus.replace("/api/", "/none/");
		try {
			ProgrammeDetailBean p = programme("7101", "802", "独播 王莽岭", "");
			// Node 802 has no ad, so this play-list entry is the first video to play.
			p.setPlayList(new ArrayList<String>(List.of(StationServer.get().baseUrl() + "/video/7101.mp4")));
			DemondDetailActivity a = Robolectric.buildActivity(DemondDetailActivity.class,
					new Intent().putExtra("programmeBean", p)).setup().get();
			a.findViewById(R.id.img_playIcon).performClick();// no player yet: nothing happens
			// The download click comes before the one-second delay has passed, so there is no
			// download address yet and the refusal toast is read at once.
			a.findViewById(R.id.rl_downloadButton).performClick();
			assertEquals("下载地址为空", toast());
			ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
			waitFor(() -> ReflectionHelpers.getStaticField(DialogUtils.class, "progressDialog") == null);
			DanmakuView view = a.findViewById(R.id.sv_danmaku);
			// Even though the bullet-comment request failed, the view prepares and the video
			// plays, and a typed comment still shows on this device.
			waitFor(() -> view.isPrepared() && playing(a).endsWith("/video/7101.mp4"));
			EditText input = a.findViewById(R.id.editText_danmucontents);
			input.setText("好节目");
			input.onEditorAction(EditorInfo.IME_ACTION_SEND);
			assertTrue(shows(a, "好节目"));
		} finally {
			Configs.getDanmuUrl = danmus;
		}
	}

	@Test
	public void adPausedInTheBackground_playsOnAfter_soundOnRestoresTheLevel() {
		app().setUserBean(null);
		ActivityController<DemondDetailActivity> c = Robolectric.buildActivity(DemondDetailActivity.class,
				new Intent().putExtra("programmeBean", programme("7003", "801", "晋城新闻 2026-12-08", ""))).setup();
		DemondDetailActivity a = c.get();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		waitFor(() -> playing(a).endsWith("/video/ad_801.mp4"));
		// The full pause-to-resume cycle sends the activity to the background and back, and the ad
		// has to be playing again afterwards.
		c.pause().stop().restart().start().resume();
		assertTrue(((VideoView) a.findViewById(R.id.video_view)).isPlaying());

		AudioManager audio = (AudioManager) a.getSystemService(Context.AUDIO_SERVICE);
		// The level is set to 5 first, so restoring it after the mute can be told apart from a
		// default level.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
		a.dealAdvers(3);// the player's mute
		assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		a.dealAdvers(4);// and sound on
		assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/**
	 * True only if some comment in the view's collection has exactly this text.
	 */
	private static boolean shows(DemondDetailActivity a, String text) {
		DanmakuView view = a.findViewById(R.id.sv_danmaku);
		for (BaseDanmaku d : view.getDanmakus().getCollection()) {
			if (text.contentEquals(d.text)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void bulletComments_viewerRegisters_sentOneIsKeptAndComesBack() {
		login("8502", "李四");
		DemondDetailActivity a = open(programme("7002", "801", "晋城新闻 2026-12-05", ""));
		// A logged-in viewer registers for the programme's bullet comments as u_ followed by the
		// user id; the guest test expects a y_ prefix instead.
		waitFor(() -> LiveApi.registered("danmu", "7002").contains("u_8502"));
		// the player, which takes the input, is up, and the kept comments have come
		waitFor(() -> !"null".equals(playing(a)) && ((DanmakuView) a.findViewById(R.id.sv_danmaku)).isPrepared());
		assertTrue(shows(a, "欢迎来到晋城广电"));// none kept yet: the bundled ones
		EditText input = a.findViewById(R.id.editText_danmucontents);
		input.setText("晋城加油");
		input.onEditorAction(EditorInfo.IME_ACTION_SEND);
		assertTrue(shows(a, "晋城加油"));
		// The sent comment reaches the server as JSON whose m field holds the text.
		waitFor(() -> LiveApi.danmus("7002").size() == 1);
		assertTrue(LiveApi.danmus("7002").get(0).contains("\"m\":\"晋城加油\""));

		// A second screen for the same programme loads the one comment now kept, in place of the
		// bundled welcome.
		DemondDetailActivity b = open(programme("7002", "801", "晋城新闻 2026-12-05", ""));
		waitFor(() -> ((DanmakuView) b.findViewById(R.id.sv_danmaku)).isPrepared());// the kept ones have come
		assertTrue(shows(b, "晋城加油"));
		assertFalse(shows(b, "欢迎来到晋城广电"));
	}

	@Test
	public void comments_listedFromServer_newOneKeptAndListed() {
		login("8503", "王五");
		DemondDetailActivity a = open(programme("7001", "801", "晋城新闻 2026-12-01", ""));
		ListView list = a.findViewById(R.id.lv_comment);
		waitFor(() -> list.getAdapter() != null);
		// Before any comment is added, row 0 holds the server's first comment for programme 7001.
		assertEquals("供暖开栓了，家里暖和多了", ((CommentBean) list.getAdapter().getItem(0)).getComment_contents());
		TextView comment = a.findViewById(R.id.tv_comment);
		assertEquals("点击评论", comment.getText().toString());
		comment.performClick();
		// The comment box is a popup, found as the application's latest popup window.
		View box = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((EditText) box.findViewById(R.id.et_content)).setText("新闻很及时");
		box.findViewById(R.id.pinglun_tijiao).performClick();
		waitFor(() -> "评论成功".equals(toast()));
		waitFor(() -> list.getAdapter().getCount() == 2);
		// After posting, the new comment is listed first, with the user's name as author, and the
		// server keeps it first for the programme.
		CommentBean mine = (CommentBean) list.getAdapter().getItem(0);
		assertEquals("王五: 新闻很及时", mine.getComment_auth() + ": " + mine.getComment_contents());
		assertEquals("新闻很及时", DemondApi.commentTexts("7001").get(0));
	}

	@Test
	public void favouriteAndHistory_listedReopenedAndDeletedAfterConfirm() {
		app().setUserBean(null);
		DemondDetailActivity a = open(programme("7102", "802", "太行风光 皇城相府", ""));
		// No login is needed to keep a favourite.
		a.findViewById(R.id.img_collect).performClick();
		assertEquals("收藏成功", toast());

		MyCollectActivity favourites = Robolectric.buildActivity(MyCollectActivity.class).setup().get();
		deleteAfterReopening(favourites, "太行风光 皇城相府");
		// getAll is expected to return null, not an empty list, once every row has been deleted.
		assertNull(new ProgrammeDao(a).getAll());

		RecentActivity recent = Robolectric.buildActivity(RecentActivity.class).setup().get();
		deleteAfterReopening(recent, "太行风光 皇城相府");
		assertNull(new RecentDao(a).getAll());
	}

	/** The first row is name and opens its detail; then all rows are chosen and deleted after the confirm. */
	private static void deleteAfterReopening(Activity screen, String name) {
		// Idling first lets the list load; the first row has to be the programme, and clicking it
		// starts a detail screen with the same bean.
		ShadowLooper.idleMainLooper();
		ListView list = screen.findViewById(R.id.lv_collect);
		assertEquals(name, ((ProgrammeDetailBean) list.getAdapter().getItem(0)).getName());
		shadowOf(list).performItemClick(0);
		Intent detail = shadowOf(screen).getNextStartedActivity();
		assertEquals(DemondDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(name, ((ProgrammeDetailBean) detail.getSerializableExtra("programmeBean")).getName());

		// Edit mode, select all, delete, then confirm in the dialog; afterwards the success toast
		// and the empty-state view are expected.
		screen.findViewById(R.id.iv_delete).performClick();
		screen.findViewById(R.id.tv_quanxuan).performClick();
		screen.findViewById(R.id.tv_delete).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		confirm.findViewById(R.id.tv_confirm).performClick();
		assertEquals("删除成功", toast());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_zanwu).getVisibility());
	}

	@Test
	public void download_startsATaskThatFetchesTheFile() {
		// Network type 1 allows the download; type 0 asks for permission to use mobile data, as
		// the refusal test shows.
		JCApplication.setNetType(1);
		String url = StationServer.get().baseUrl() + "/files/jcnews_20261208.mp4";
		DemondDetailActivity a = open(programme("7003", "801", "晋城新闻 2026-12-08", ""));
		waitFor(() -> playing(a).endsWith("/video/ad_801.mp4"));
		complete(a);
		waitFor(() -> playing(a).endsWith("/video/7003.mp4"));// the programme plays: its videos are loaded
		a.findViewById(R.id.rl_downloadButton).performClick();
		assertEquals("开始下载", toast());
		DownloadTaskManager manager = DownloadTaskManager.getInstance(a);
		// The download runs on its own, so the test waits for the finished list to hold one task
		// and then checks that the file is exactly 131072 bytes.
		waitFor(() -> manager.getFinishedDownloadTask().size() == 1);
		DownloadTask task = manager.getFinishedDownloadTask().get(0);
		assertEquals(url, task.getUrl());
		assertEquals(131072, new File(task.getFilePath(), task.getFileName()).length());
	}

	@Test
	public void share_reachesThePlatformAndAddsPoints() {
		login("8504", "赵六");
		DemondDetailActivity a = open(programme("7001", "801", "晋城新闻 2026-12-01", "/page/content?id=7001"));
		a.findViewById(R.id.rl_shareButton).performClick();
		// Position 2 of the share grid chooses the platform whose name begins the recorded share
		// string.
		PopupWindow share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((GridView) share.getContentView().findViewById(R.id.share_gridview)).performItemClick(null, 2, 2);
		assertEquals("WEIXIN|晋城新闻 2026-12-01|晋城新闻 2026-12-01|" + StationServer.get().baseUrl()
				+ "/page/content?id=7001", ShareAction.getLastShare());
		// The server log has to show 5 points added for sharing, followed by the total now in the
		// server's user map.
		waitFor(() -> StationServer.get().log.contains("points: user 8504 +5 for shareContent, now "
				+ point("8504")));
	}

	@Test
	public void guest_getsNoPoints_logsInToComment_registersAsGuest() {
		app().setUserBean(null);
		DemondDetailActivity a = open(programme("7101", "802", "太行风光 王莽岭", ""));
		// A guest gets no ad, is told to log in for points and registers for bullet comments under
		// a y_ id.
		waitFor(() -> playing(a).equals(StationServer.get().baseUrl() + "/video/7101.mp4"));// no ad here
		waitFor(() -> "登录后添加积分".equals(toast()));
		waitFor(() -> LiveApi.registered("danmu", "7101").stream().anyMatch(u -> u.startsWith("y_")));
		TextView comment = a.findViewById(R.id.tv_comment);
		assertEquals("登录评论", comment.getText().toString());
		comment.performClick();
		// For a guest the comment text reads as a login prompt, and clicking it starts the login
		// screen.
		assertEquals(Loginactivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void refused_emptyComment_alreadyFavourite_noNetworkOrMobileData_noShareAddress() {
		login("8505", "孙七");
		ProgrammeDetailBean p = programme("7101", "802", "太行风光 王莽岭", "");
		// The programme is stored as a favourite beforehand, so clicking the collect icon removes
		// it.
		new ProgrammeDao(RuntimeEnvironment.getApplication()).add(p);
		DemondDetailActivity a = open(p);
		a.findViewById(R.id.tv_comment).performClick();
		PopupWindow box = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		box.getContentView().findViewById(R.id.pinglun_tijiao).performClick();
		assertEquals("评论内容不能为空", toast());
		assertTrue(box.isShowing());

		a.findViewById(R.id.img_collect).performClick();
		assertEquals("取消收藏成功", toast());
		assertFalse(new ProgrammeDao(a).isExist(p));

		// With network type -1 the download click shows no new toast, so the latest toast is still
		// the one from the favourite step.
		JCApplication.setNetType(-1);
		a.findViewById(R.id.rl_downloadButton).performClick();
		assertEquals("取消收藏成功", toast());
		JCApplication.setNetType(0);
		a.findViewById(R.id.rl_downloadButton).performClick();
		assertEquals("请允许移动数据下载", toast());
		// A download refused on mobile data must leave no task running.
		assertTrue(DownloadTaskManager.getInstance(a).getDownloadingTask().isEmpty());
		JCApplication.setNetType(1);

		a.findViewById(R.id.rl_shareButton).performClick();
		// This programme has no newsurl, so sharing is refused.
		assertEquals("分享地址为空", toast());
	}

	@Test
	public void search_hotKeysListed_wordFindsProgrammes_resultOpensDetail_emptyWordNotSent() {
		SearchActivity a = Robolectric.buildActivity(SearchActivity.class).setup().get();
		ListView list = a.findViewById(R.id.lv_result);
		// Hot keys are listed under a heading, each rank and title as separate texts, in server
		// order.
		waitFor(() -> TestUtil.screenText(list).equals("热门搜索\n1\n晋城新闻\n2\n太行风光\n3\n王莽岭\n"));
		EditText word = a.findViewById(R.id.et_search);
		TextView button = a.findViewById(R.id.tv_canncel);
		// A word of spaces only must not search: the screen stays open and keeps the hot-key
		// adapter.
		word.setText("  ");
		button.performClick();
		assertFalse(a.isFinishing());
		assertTrue(list.getAdapter() instanceof RecentHotAdapter);

		word.setText("王莽岭");
		button.performClick();
		// Results are shown through MyCollectAdapter, and only one programme matches the word.
		waitFor(() -> list.getAdapter() instanceof MyCollectAdapter);
		assertEquals(1, list.getAdapter().getCount());
		shadowOf(list).performItemClick(0);
		Intent detail = shadowOf(a).getNextStartedActivity();
		assertEquals("太行风光 王莽岭", ((ProgrammeDetailBean) detail.getSerializableExtra("programmeBean")).getName());

		// Emptying the box brings back the recent-search list, with the word just searched as its
		// first entry.
		word.setText("");
		waitFor(() -> TestUtil.screenText(list).startsWith("最近搜索\n清空\n王莽岭\n"));
	}

	@Test
	public void search_withoutHotKeys_clearingHistoryEmptiesTheList_anEmptyBoxShowsHistoryAgain() {
		String hot = Configs.urlGetHotKeys;
		// The hot-key request goes to a path the server has no keys for, so only recent searches
		// show; the address is restored in finally.
		Configs.urlGetHotKeys = StationServer.get().baseUrl() + "/api/noHotKeys";
		try {
			// The recent keywords are written straight into the preferences file the screen reads,
			// and commit saves them before the screen is built.
			app().getSharedPreferences("recent_keywords", 0).edit().putString("keywords", "晋城新闻").commit();
			SearchActivity a = Robolectric.buildActivity(SearchActivity.class).setup().get();
			ListView list = a.findViewById(R.id.lv_result);
			TestUtil.settle(300);
			assertEquals("最近搜索\n清空\n晋城新闻\n", TestUtil.screenText(list));
			// Clearing history while there are no hot keys leaves the list with no text at all.
			a.deleteAllRecent();
			TestUtil.settle(100);
			assertEquals("", TestUtil.screenText(list));

			EditText word = a.findViewById(R.id.et_search);
			word.setText("王莽岭");
			a.findViewById(R.id.tv_canncel).performClick();
			waitFor(() -> list.getAdapter() instanceof MyCollectAdapter);
			word.setText("");
			TestUtil.settle(100);
			assertTrue(list.getAdapter() instanceof RecentHotAdapter);
			assertEquals("最近搜索\n清空\n王莽岭\n", TestUtil.screenText(list));
		} finally {
			Configs.urlGetHotKeys = hot;
		}
	}

	@Test
	public void search_noMatchAfterResults_listsNothing() {
		SearchActivity a = Robolectric.buildActivity(SearchActivity.class).setup().get();
		ListView list = a.findViewById(R.id.lv_result);
		waitFor(() -> TestUtil.screenText(list).contains("热门搜索"));
		EditText word = a.findViewById(R.id.et_search);
		word.setText("王莽岭");
		a.findViewById(R.id.tv_canncel).performClick();
		waitFor(() -> list.getAdapter() instanceof MyCollectAdapter);
		// A word with no match after a successful search has to empty the list instead of keeping
		// the earlier result, and show the no-result toast.
		word.setText("没有这个节目");
		a.findViewById(R.id.tv_canncel).performClick();
		waitFor(() -> "没有搜索到相关信息".equals(toast()));
		assertEquals(0, list.getAdapter().getCount());
	}

	@Test
	public void searchAdapter_rowShowsItsRankAndTitle() {
		SearchBean b = new SearchBean();
		b.setTitle("王莽岭");
		ListView list = new ListView(RuntimeEnvironment.getApplication());
		// The row number starts at 1 for position 0, and "hot" is passed as the adapter's type
		// argument.
		View row = new SearchAdapter(list.getContext(), java.util.Arrays.asList(b), "hot").getView(0, null, list);
		assertEquals("1\n王莽岭\n", TestUtil.screenText(row));
	}
}
