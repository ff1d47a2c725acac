/*
 * Robolectric tests that drive the paike screens against a stub server. They cover uploading
 * through EditActivity, listing and deleting one's own uploads, the paike tab's banners, notices,
 * activity grid and daily sign-in, the single shared video player in the viewers' list,
 * pull-to-refresh failures, fragments rebuilt by the system, and the banner timer stopping. The
 * helpers chain: login stores a fresh account as the app's current user, pick answers the file
 * picker, and upload builds, fills and sends the form, so upload only goes through after login.
 * Tests that change the global Configs.paikeUrl restore it, and several dismiss the shared loading
 * dialog so it doesn't reach a later test.
 */
package com.garvavia.jincheng.activity;

import static com.garvavia.jincheng.TestUtil.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.alibaba.fastjson.JSON;
import com.example.jwzt_jincheng.R;
import com.garvavia.jincheng.AppTestRunner;
import com.garvavia.jincheng.TestUtil;
import com.garvavia.jincheng.adapter.PaikeAdapter;
import com.garvavia.jincheng.app.Configs;
import com.garvavia.jincheng.app.JCApplication;
import com.garvavia.jincheng.bean.MainDataBean;
import com.garvavia.jincheng.bean.ProgramBean;
import com.garvavia.jincheng.fragment.CoverGoddesFragment;
import com.garvavia.jincheng.fragment.LiveTest;
import com.garvavia.jincheng.fragment.PaiKeChildFragment;
import com.garvavia.jincheng.fragment.PaikeFragment;
import com.garvavia.jincheng.recycle.MyRecyclerView;
import com.garvavia.jincheng.topnewgrid.bean.UserBean;
import com.garvavia.jincheng.topnewgrid.db.CalendarDao;
import com.garvavia.jincheng.upload.EditActivity;
import com.garvavia.jincheng.utils.DialogUtils;
import com.garvavia.library.mediaplayer.SuperPlayer;
import com.garvavia.library.mediaplayer.SuperPlayerManage;
import com.garvavia.stubserver.AccountApi;
import com.garvavia.stubserver.PaikeApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

@RunWith(AppTestRunner.class)
public class PaikeTest {

	/**
	 * Registers a new account on the stub server and makes it the app's current user; the UserBean
	 * carries only the returned id, which the screens read to decide whether someone is logged in.
	 */
	static UserBean login(String phone) {
		UserBean b = new UserBean();
		b.setUserID(AccountApi.addUser(phone, "secret1", "拍客" + phone));
		((JCApplication) RuntimeEnvironment.getApplication()).setUserBean(b);
		return b;
	}

	/**
	 * Reads a field of the current date in the default time zone; Calendar.MONTH is zero-based, so
	 * callers add 1 before asking CalendarDao about today.
	 */
	static int today(int field) {
		return Calendar.getInstance().get(field);
	}

	/**
	 * Reads a whole response body, closing the stream through try-with-resources; used to read the
	 * list JSON and an uploaded file back from the stub server.
	 */
	static byte[] fetch(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return in.readAllBytes();
		}
	}

	/** Taps a pick button of the upload screen and answers the picker with a new file. */
	static File pick(EditActivity a, int button, String name) throws Exception {
		// The content "bytes of " plus the name lets a test later compare what the server serves
		// with what was picked.
		File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
		Files.write(f.toPath(), ("bytes of " + name).getBytes(StandardCharsets.UTF_8));
		// The click must come first: it starts the picker for a result, which the shadow records,
		// and receiveResult then answers it with a Uri to f as if the user had chosen that file.
		a.findViewById(button).performClick();
		Intent picker = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
		shadowOf(a).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
		return f;
	}

	/** Fills the upload screen and sends it. */
	static EditActivity upload(int button, String file, String title) throws Exception {
		// setup() runs create, start and resume. A null file skips picking so the "nothing picked"
		// rule is reached, and the button is then unused (callers pass 0).
		EditActivity a = Robolectric.buildActivity(EditActivity.class).setup().get();
		if (file != null) {
			pick(a, button, file);
		}
		((EditText) a.findViewById(R.id.et_title)).setText(title);
		((EditText) a.findViewById(R.id.et_content)).setText("晚上八点以后人最多");
		// Sends the form; the activity is returned so the caller can wait for it to finish, which
		// these tests take as a completed upload.
		a.findViewById(R.id.tv_manager).performClick();
		return a;
	}

	@Test
	public void uploadIsKeptAndListedInTheViewersVideos() throws Exception {
		login("13800010001");
		EditActivity a = upload(R.id.tv_video, "yeshi.mp4", "泽州夜市");
		// The upload runs in the background, so the test polls until the screen finishes before
		// reading the toast.
		waitFor(a::isFinishing);
		assertEquals("上传成功", ShadowToast.getTextOfLatestToast());

		// paikeUrl is a format string filled with node id, page and page size: node "706", page 1,
		// six items; the newest upload is expected first.
		String list = new String(fetch(String.format(Configs.paikeUrl, "706", 1, 6)), StandardCharsets.UTF_8);
		com.alibaba.fastjson.JSONObject first = JSON.parseArray(list).getJSONObject(0);
		assertEquals("泽州夜市", first.getString("name"));
		// Fetches the first play URL and compares its bytes with what pick wrote, showing that the
		// file itself was kept.
		assertArrayEquals("bytes of yeshi.mp4".getBytes(StandardCharsets.UTF_8),
				fetch(first.getJSONArray("playList").getString(0)));
	}

	@Test
	public void uploadRules_notLoggedIn_nothingPicked_emptyTitle() throws Exception {
		((JCApplication) RuntimeEnvironment.getApplication()).setUserBean(null);
		EditActivity a = upload(R.id.tv_photo, "a.jpg", "标题");
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		// With no user, sending shows the login toast and opens Loginactivity instead of
		// uploading.
		assertEquals(Loginactivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		UserBean user = login("13800010002");
		upload(0, null, "标题");
		assertEquals("请选择视频或图片", ShadowToast.getTextOfLatestToast());
		// A title of only spaces gets the same answer as an empty one.
		EditActivity noTitle = upload(R.id.tv_photo, "b.jpg", "  ");
		assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
		// Waiting 300 ms gives any background work time to run, so the screen still being open and
		// the server having no titles for this user together show nothing was sent.
		TestUtil.settle(300);
		assertFalse(noTitle.isFinishing());
		assertTrue(PaikeApi.uploadTitles(user.getUserID()).isEmpty());
	}

	@Test
	public void myUploadsArePickedAndDeleted_uploadButtonOpensTheUploadScreen() throws Exception {
		UserBean user = login("13800010003");
		// Each upload is awaited before the next one so their order on the server is fixed, and
		// the list shows the second above the first.
		waitFor(upload(R.id.tv_video, "one.mp4", "第一条")::isFinishing);
		waitFor(upload(R.id.tv_photo, "two.jpg", "第二条")::isFinishing);

		MyFrequeencyActivity a = Robolectric.buildActivity(MyFrequeencyActivity.class).setup().get();
		ListView lv = a.findViewById(R.id.lv_myUpload);
		waitFor(() -> lv.getAdapter() != null && lv.getCount() == 2);
		assertTrue(TestUtil.screenText(a.getWindow().getDecorView()).contains("第二条\n第一条\n"));

		// tv_manager switches the list into a select-and-delete mode, which shows the delete bar.
		a.findViewById(R.id.tv_manager).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.rl_delete).getVisibility());
		// Position 1 is the older upload, since the list is newest first; after the delete only
		// the second title remains on the server.
		lv.performItemClick(null, 1, 1);
		a.findViewById(R.id.tv_delete).performClick();
		// Deleting only happens after the confirmation dialog's confirm button is pressed.
		Dialog confirm = ShadowAlertDialog.getLatestDialog();
		confirm.findViewById(R.id.tv_confirm).performClick();
		waitFor(() -> lv.getCount() == 1);
		assertEquals(Arrays.asList("第二条"), PaikeApi.uploadTitles(user.getUserID()));
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		// After a successful delete the screen leaves delete mode and hides the bar.
		assertEquals(View.GONE, a.findViewById(R.id.rl_delete).getVisibility());

		a.findViewById(R.id.tv_upload).performClick();
		assertEquals(EditActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void myUploads_deletingOneAlreadyGone_showsTheServersAnswer() throws Exception {
		login("13800010005");
		waitFor(upload(R.id.tv_photo, "three.jpg", "第三条")::isFinishing);
		List<MyFrequeencyActivity> screens = new ArrayList<MyFrequeencyActivity>();
		// Two separate screens each load the same single upload and select it before either one
		// deletes.
		for (int i = 0; i < 2; i++) {
			MyFrequeencyActivity a = Robolectric.buildActivity(MyFrequeencyActivity.class).setup().get();
			ListView lv = a.findViewById(R.id.lv_myUpload);
			waitFor(() -> lv.getAdapter() != null && lv.getCount() == 1);
			a.findViewById(R.id.tv_manager).performClick();
			lv.performItemClick(null, 0, 0);
			screens.add(a);
		}
		// the same upload deleted on one screen, then on the other
		for (String answer : new String[] { "删除成功", "没有可删除的上传" }) {
			// remove(0) takes the screens in the order they were built.
			screens.remove(0).findViewById(R.id.tv_delete).performClick();
			ShadowAlertDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
			waitFor(() -> answer.equals(ShadowToast.getTextOfLatestToast()));
		}
	}

	@Test
	public void paikeTabShowsBannersNoticesAndTheActivityGridThatOpensEachScreen_andSignsIn() {
		login("13800010004");
		FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		PaikeFragment f = new PaikeFragment(a);
		// commitNow attaches the fragment synchronously, so getView is non-null on the next line.
		a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
		GridView gv = f.getView().findViewById(R.id.gv_program);
		LinearLayout banner = f.getView().findViewById(R.id.ll_titleImage);
		// Waits for the grid's adapter, at least one banner image and today's row in CalendarDao,
		// the last written once sign-in succeeds.
		waitFor(() -> gv.getAdapter() != null && banner.getChildCount() > 0
				&& new CalendarDao(a).isExist(today(Calendar.YEAR), today(Calendar.MONTH) + 1, today(Calendar.DAY_OF_MONTH)));
		String screen = TestUtil.screenText(f.getView());
		assertTrue(screen, screen.contains("晋城拍客大赛开始征集作品\n公告\n拍客上传视频请勿超过五分钟\n"));
		// The sign-in dialog reports the points for a first consecutive day.
		assertEquals("连续签到1天加5分", ((TextView) ShadowAlertDialog.getLatestDialog().findViewById(R.id.tv_message)).getText().toString());

		// the grid holds the enabled APPURL:2x/3x entries, each opening its screen
		Class<?>[] screens = { EditActivity.class, GuaGuaLeActivity.class, YaoYiYaoActivity.class,
				YaoYiYaoTVActivity.class, HuoDongListActivity.class, YouJinXiListActivity.class, BMServiceActivity.class };
		// The grid holds exactly the seven expected entries, in this order.
		assertEquals(screens.length, gv.getCount());
		for (int i = 0; i < screens.length; i++) {
			gv.performItemClick(null, i, i);
			// getNextStartedActivity consumes the recorded intent, so each loop turn reads the one
			// started by its own click.
			Intent next = shadowOf(a).getNextStartedActivity();
			assertEquals(screens[i].getName(), next.getComponent().getClassName());
			if (screens[i] == YaoYiYaoActivity.class) {
				// YaoYiYaoActivity also gets its page address as the "url" extra.
				assertEquals(Configs.BASE_URL + "/api/yaoJinBi", next.getStringExtra("url"));
			}
		}
		// Tapping the notice text opens a detail screen carrying the notice's MainDataBean.
		f.getView().findViewById(R.id.tv_noticeContent).performClick();
		Intent notice = shadowOf(a).getNextStartedActivity();
		assertEquals(ShowDetailActivity.class.getName(), notice.getComponent().getClassName());
		assertEquals("9311", ((MainDataBean) notice.getSerializableExtra("bean")).getId());
	}

	@Test
	public void signIn_notLoggedInNone_signedTodayOnTheServerSaysSo() {
		((JCApplication) RuntimeEnvironment.getApplication()).setUserBean(null);
		FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new PaikeFragment(a)).commitNow();
		// With no user the fragment does no sign-in, so the "yestodays" preference is never
		// written.
		TestUtil.settle(300);
		assertFalse(a.getSharedPreferences("yestoday", 0).contains("yestodays"));

		login("13800010005");
		FragmentActivity b = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		b.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new PaikeFragment(b)).commitNow();
		// The first visit of a logged-in user signs in and records today in CalendarDao.
		waitFor(() -> new CalendarDao(b).isExist(today(Calendar.YEAR), today(Calendar.MONTH) + 1, today(Calendar.DAY_OF_MONTH)));
		// the phone forgets its sign-in (another phone, say): the server still has today's
		b.getSharedPreferences("yestoday", 0).edit().clear().commit();
		// With the local record cleared, a second fragment tries to sign in again and the server's
		// answer, already signed in today, is shown as a toast.
		b.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new PaikeFragment(b)).commitNow();
		waitFor(() -> "今日已签到".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void thePlayerPlaysInOneRowAtATime() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		MyRecyclerView rv = new MyRecyclerView(a);
		rv.setLayoutManager(new LinearLayoutManager(a));
		a.setContentView(rv);
		List<MainDataBean> list = new ArrayList<MainDataBean>();
		for (String id : new String[] { "1", "2" }) {
			MainDataBean b = new MainDataBean();
			b.setId(id);
			b.setName("视频" + id);
			b.setPlayList(Arrays.asList(Configs.BASE_URL + "/video/" + id + ".mp4"));
			list.add(b);
		}
		// Data rows sit one adapter position after their list index, so list item n is read from
		// position n + 1.
		PaikeAdapter adapter = new PaikeAdapter(a, list);
		SuperPlayer player = SuperPlayerManage.getSuperManage().initialize(a);
		// initialize returns the same player each time, which is why only one row can hold it.
		assertSame(player, SuperPlayerManage.getSuperManage().initialize(a));
		// A one-element array lets the lambda record completion, since a captured local must be
		// effectively final.
		boolean[] completed = { false };
		player.onComplete(() -> completed[0] = true);
		adapter.setPlayClick(new PaikeAdapter.onPlayClick() {
			@Override
			public void onPlayclick(int position, RelativeLayout control) {
				// as the viewers' videos page does: the player leaves its row and plays in this one
				control.setVisibility(View.GONE);
				player.showView(R.id.adapter_player_control);
				((FrameLayout) rv.findViewHolderForAdapterPosition(position + 1).itemView
						.findViewById(R.id.adapter_super_video)).addView(player);
				// The player plays the row's first play-list address.
				player.play(list.get(position).getPlayList().get(0));
			}

			@Override
			public void onShareClick(int position, View v) {
			}

			@Override
			public void onCommentClick(int position) {
			}
		});
		rv.setAdapter(adapter);
		// Lets the recycler lay out its rows so view holders for positions 1 and 2 exist.
		TestUtil.settle(100);
		View row0 = rv.findViewHolderForAdapterPosition(1).itemView;
		View row1 = rv.findViewHolderForAdapterPosition(2).itemView;
		// The shadow of the player's inner VideoView lets the test read the set URI and fire the
		// prepared and completion callbacks by hand.
		ShadowVideoView video = shadowOf((VideoView) player.findViewById(R.id.superplayer_video));

		row0.findViewById(R.id.adapter_player_control).performClick();
		assertSame(row0.findViewById(R.id.adapter_super_video), player.getParent());
		assertEquals(list.get(0).getPlayList().get(0), video.getVideoURIString());
		// Firing onPrepared stands for the media becoming ready, which moves the player to
		// STATUS_PLAYING.
		video.getOnPreparedListener().onPrepared(null);
		assertEquals(SuperPlayer.STATUS_PLAYING, player.getVideoStatus());
		assertTrue(player.isPlaying());

		// Clicking the second row moves the player there; the first row gets its control back and
		// its video frame is left empty.
		row1.findViewById(R.id.adapter_player_control).performClick();
		assertSame(row1.findViewById(R.id.adapter_super_video), player.getParent());
		assertEquals(View.VISIBLE, row0.findViewById(R.id.adapter_player_control).getVisibility());
		assertEquals(0, ((ViewGroup) row0.findViewById(R.id.adapter_super_video)).getChildCount());
		assertEquals(list.get(1).getPlayList().get(0), video.getVideoURIString());

		// its own controls: pause and go on; the end reaches the page
		player.findViewById(R.id.superplayer_play).performClick();
		assertEquals(SuperPlayer.STATUS_PAUSE, player.getVideoStatus());
		assertFalse(player.isPlaying());
		// A second press of the same button resumes playback.
		player.findViewById(R.id.superplayer_play).performClick();
		assertTrue(player.isPlaying());
		// Completion sets STATUS_COMPLETED and calls the page's onComplete callback.
		video.getOnCompletionListener().onCompletion(null);
		assertEquals(SuperPlayer.STATUS_COMPLETED, player.getVideoStatus());
		assertTrue(completed[0]);
	}

	/**
	 * Builds a ProgramBean holding only a menu address; the fragments take their node id from its
	 * "nodeId=" part.
	 */
	static ProgramBean menu(String url) {
		ProgramBean b = new ProgramBean();
		b.setMenuUrl(url);
		return b;
	}

	@Test
	public void viewersVideos_noVideosOrNoServerClosesTheDialog_theRowsShownStillShare_backToPortraitUnplayed() throws Exception {
		FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		PaiKeChildFragment f = new PaiKeChildFragment(a, menu("APPURL:1,list?nodeId=706"), null);
		a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
		MyRecyclerView rv = f.getView().findViewById(R.id.act_recycle_super_video_recycleview);
		// More than two items means at least one video row besides the header and footer.
		waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > 2);
		String paike = Configs.paikeUrl, dead;
		// Port 0 gets a free port, and the socket closes at the end of the try, so connections to
		// that address are refused.
		try (java.net.ServerSocket free = new java.net.ServerSocket(0)) {
			dead = "http://127.0.0.1:" + free.getLocalPort() + "/api/";
		}
		try {
			// a node without videos, then no server: the list pulled down each time
			String[][] rounds = { { paike.replace("nodeId=%s", "nodeId=%s0"), "没有更多数据" },
					{ dead + "paike?nodeId=%s&page=%s&pageSize=%s", "网络连接错误" } };
			// The first round appends 0 to the node id, asking a node with no videos; the second
			// points at the closed port. Each expects its own toast.
			for (String[] round : rounds) {
				Configs.paikeUrl = round[0];
				// Dismissing any earlier loading dialog makes the latest dialog after the pull the
				// one this round opened.
				DialogUtils.dismisLoadingDialog();
				long t = SystemClock.uptimeMillis();
				// A synthetic 400-pixel downward drag at x = 50, from y = 10 to y = 410, fed
				// straight to the list to start a refresh.
				for (int[] e : new int[][] { { MotionEvent.ACTION_DOWN, 10 }, { MotionEvent.ACTION_MOVE, 410 }, { MotionEvent.ACTION_UP, 410 } }) {
					rv.onTouchEvent(MotionEvent.obtain(t, t, e[0], 50, e[1], 0));
				}
				Dialog loading = ShadowDialog.getLatestDialog();
				assertTrue(loading.isShowing());
				// waits for this round's toast too: a late reply of an earlier request may close the shared dialog first
				waitFor(() -> !loading.isShowing() && round[1].equals(ShadowToast.getTextOfLatestToast()));
				// Running two seconds of delayed main-looper tasks lets this round's leftovers
				// finish before the next round begins.
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
			}
		} finally {
			// The address is global, so it is put back even when a round fails.
			Configs.paikeUrl = paike;
		}
		// The rows loaded before the failed refreshes still work: sharing opens a popup window.
		rv.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.img_share).performClick();
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());

		// the main screen turned back upright before any video played
		TestUtil.setDeviceId();
		org.robolectric.android.controller.ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity m = main.get();
		PaiKeChildFragment g = new PaiKeChildFragment(m, menu("APPURL:1,list?nodeId=706"), null);
		m.getSupportFragmentManager().beginTransaction().add(android.R.id.content, g).commitNow();
		Configuration portrait = new Configuration(m.getResources().getConfiguration());
		portrait.orientation = Configuration.ORIENTATION_PORTRAIT;
		// Turning back to portrait before any video has played must leave the list visible.
		g.onConfigurationChanged(portrait);
		assertEquals(View.VISIBLE, g.getView().findViewById(R.id.act_recycle_super_video_recycleview).getVisibility());
		// neither its pages' replies nor their loading dialog reach a later test
		main.pause().stop().destroy();
		DialogUtils.dismisLoadingDialog();
	}

	@Test
	public void paikePagesComeBackWhenTheSystemRebuildsThem_fromAnyMenuAddress() {
		// Each menu address, including an empty or shortened node id, is passed to
		// LiveTest.rebuilt with a factory that builds the fragment from a context.
		for (String url : new String[] { "APPURL:1,list?nodeId=", "APPURL:1,list?nodeId=70" }) {
			LiveTest.rebuilt(c -> new PaiKeChildFragment(c, menu(url), null));
		}
		// the viewers' videos (a header and a footer around the rows) and the cover girls ask for their node again
		for (int frame : new int[] { 2, 0 }) {
			// frame is how many items must be exceeded: more than 2 for the viewers' videos, whose
			// header and footer take two, and any item for the cover girls.
			android.support.v7.widget.RecyclerView rv = LiveTest.rebuilt(c -> frame == 2
					? new PaiKeChildFragment(c, menu("APPURL:1,list?nodeId=706"), null)
					: new CoverGoddesFragment(c, menu("APPURL:1,list?nodeId=707"), null))
					.getView().findViewById(R.id.act_recycle_super_video_recycleview);
			waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > frame);
		}
		// The paike tab is rebuilt the same way and must again load its grid and banners.
		View tab = LiveTest.rebuilt(PaikeFragment::new).getView();
		waitFor(() -> ((GridView) tab.findViewById(R.id.gv_program)).getAdapter() != null
				&& ((LinearLayout) tab.findViewById(R.id.ll_titleImage)).getChildCount() > 0);
		// Closes the shared loading dialog the rebuilt pages may have left open.
		DialogUtils.dismisLoadingDialog();
	}

	@Test
	public void paikeTab_theBannerStopsTurningWhenTheTabGoes() {
		((JCApplication) RuntimeEnvironment.getApplication()).setUserBean(null);
		// A thread snapshot before the fragment starts lets the test pick out only the timers it
		// created; "Timer-" is the default name prefix of java.util.Timer threads.
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		PaikeFragment f = new PaikeFragment(a);
		a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
		LinearLayout banner = f.getView().findViewById(R.id.ll_titleImage);
		waitFor(() -> banner.getChildCount() > 0);
		List<Thread> timers = Thread.getAllStackTraces().keySet().stream()
				.filter(t -> t.getName().startsWith("Timer-") && !before.contains(t)).collect(Collectors.toList());
		assertFalse(timers.isEmpty());
		// Removing the fragment must stop its banner timers; the test waits until none of those
		// threads is still alive.
		a.getSupportFragmentManager().beginTransaction().remove(f).commitNow();
		waitFor(() -> timers.stream().noneMatch(Thread::isAlive));
	}
}
