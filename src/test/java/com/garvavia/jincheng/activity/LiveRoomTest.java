/*
 * Drives the live-room screen under Robolectric against StationServer, checking that an ad plays
 * before the stream, that chat reaches other viewers over the server's socket, that tipping costs
 * points, that bullet comments load and send, and that leaving frees the room. Each test first
 * sets up a user with login, which puts the user on the app and on the server. It then opens a
 * room with open or room, whose play URL points at that server. Server replies arrive on other
 * threads, so checks poll with waitFor. Viewer counts are read before opening, so each test
 * compares against its own baseline rather than fixed numbers.
 */
package com.garvavia.jincheng.activity;

import static com.garvavia.jincheng.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.VideoView;

import com.example.jwzt_jincheng.R;
import com.garvavia.jincheng.AppTestRunner;
import com.garvavia.jincheng.TestUtil;
import com.garvavia.jincheng.app.Configs;
import com.garvavia.jincheng.app.JCApplication;
import com.garvavia.jincheng.bean.LiveChatBean;
import com.garvavia.jincheng.bean.LiveListBean;
import com.garvavia.jincheng.service.BackService;
import com.garvavia.jincheng.topnewgrid.bean.UserBean;
import com.garvavia.stubserver.LiveApi;
import com.garvavia.stubserver.StationServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.ui.widget.DanmakuView;

@RunWith(AppTestRunner.class)
public class LiveRoomTest {

	/**
	 * Set before every test and cleared after it, because system properties are JVM-wide and would
	 * otherwise stay set for test classes run later in the same JVM.
	 */
	@Before
	public void bindRealServices() {
		System.setProperty("robolectric.bindRealServices", "true");
	}

	@After
	public void stopBindingRealServices() {
		System.clearProperty("robolectric.bindRealServices");
	}

	/**
	 * The returned activity has already been through setup, so it is created, started and resumed,
	 * and its network requests are under way.
	 */
	private static LiveDetailsActivity open(String liveId) {
		return room(liveId).get();
	}

	/**
	 * The bean goes in under the "liveBean" extra. Its play URL is built from the liveId, so "201"
	 * gives baseUrl + "/live/201.m3u8", which the playback checks match by suffix.
	 */
	private static ActivityController<LiveDetailsActivity> room(String liveId) {
		LiveListBean live = new LiveListBean();
		live.setLiveId(liveId);
		live.setLiveName("晋城新闻联播");
		live.setPlayUrl(StationServer.get().baseUrl() + "/live/" + liveId + ".m3u8");
		return Robolectric.buildActivity(LiveDetailsActivity.class, new Intent().putExtra("liveBean", live))
				.setup();
	}

	/** Logs user id in on the app and keeps them with points on the server. */
	private static UserBean login(String id, String name, String point) {
		UserBean u = new UserBean();
		u.setUserID(id);
		u.setUsername(name);
		u.setPhoneNum("13800001234");
		u.setPhoto("");
		u.setLevel("1");
		u.setPoint(point);
		((JCApplication) RuntimeEnvironment.getApplication()).setUserBean(u);
		// The server record holds only userID and point, both as strings, so tip tests can compare
		// the server's point with the app bean's after a tip.
		Map<String, String> kept = new HashMap<String, String>();
		kept.put("userID", id);
		kept.put("point", point);
		StationServer.get().users.put(id, kept);
		return u;
	}

	/**
	 * Only fills the chat input and clicks send; nothing here waits, so callers poll for whatever
	 * the send should cause.
	 */
	private static void send(LiveDetailsActivity a, String text) {
		((EditText) a.findViewById(R.id.et_sendContent)).setText(text);
		a.findViewById(R.id.tvsend).performClick();
	}

	/**
	 * Ad first, then the stream, then chat between this room and a raw socket viewer, then a tip.
	 * The tip takes the user from 20 points to 15, both in the app bean and in the server's
	 * record.
	 */
	@Test
	public void streamAfterAd_chatReachesEveryViewer_tipCostsPoints() throws Exception {
		UserBean u = login("8101", "张三", "20");
		int viewers = LiveApi.viewers("chat", "201");
		LiveDetailsActivity a = open("201");
		VideoView video = a.findViewById(R.id.video_view);
		// String.valueOf turns a not-yet-set URI into "null", which fails the suffix test, so
		// waitFor keeps polling instead of throwing.
		waitFor(() -> String.valueOf(shadowOf(video).getVideoURIString()).endsWith("/video/ad_live.mp4"));
		// The shadow VideoView never finishes by itself, so the end of the ad is simulated by
		// calling its completion listener directly.
		shadowOf(video).getOnCompletionListener().onCompletion(null);
		assertTrue(shadowOf(video).getVideoURIString().endsWith("/live/201.m3u8"));
		waitFor(() -> LiveApi.viewers("chat", "201") == viewers + 1);

		// A second viewer joins through the chat socket with a newline-terminated join line. The
		// count reaching baseline + 2 shows both this room and the socket are in.
		try (Socket other = new Socket("127.0.0.1", LiveApi.socketPort())) {
			other.getOutputStream().write((LiveApi.join("201", "u_9", "李四") + "\n").getBytes(StandardCharsets.UTF_8));
			waitFor(() -> LiveApi.viewers("chat", "201") == viewers + 2);
			send(a, "大家好");
			ListView chat = a.findViewById(R.id.lv_chatRoom);
			waitFor(() -> chat.getAdapter() != null);
			LiveChatBean line = (LiveChatBean) chat.getAdapter().getItem(0);
			assertEquals("张三", line.getName());
			assertEquals("大家好", line.getContent());
			// Without a read timeout, readLine would block forever if the broadcast never came;
			// with it, the test fails after 10 seconds.
			other.setSoTimeout(10000);
			String got = new BufferedReader(new InputStreamReader(other.getInputStream(), StandardCharsets.UTF_8)).readLine();
			assertTrue(got.contains("\"content\":\"大家好\""));
		}

		a.findViewById(R.id.rl_playTourButton).performClick();
		waitFor(() -> "打赏成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("15", u.getPoint());
		assertEquals("15", StationServer.get().users.get("8101").get("point"));
	}

	@Test
	public void twoChatLinesArrivingTogether_eachIsListed() throws Exception {
		login("8104", "钱七", "0");
		int viewers = LiveApi.viewers("chat", "204");
		LiveDetailsActivity a = open("204");
		waitFor(() -> LiveApi.viewers("chat", "204") == viewers + 1);
		for (String line : new String[] { "第一句", "第二句" }) {
			try (InputStream in = new URL(String.format(Configs.Url_Live_send, "u_9", "204", "u9",
					URLEncoder.encode(line, "UTF-8"), "d9")).openStream()) {
				in.readAllBytes();
			}
		}
		// (waiting without running the main looper: both lines reach the screen before it handles either)
		for (int i = 0; i < 500 && shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.filter(b -> BackService.MESSAGE_ACTION.equals(b.getAction())).count() < 2; i++) {
			// At most 500 polls of 20 ms, about 10 seconds, for two MESSAGE_ACTION broadcasts to
			// be recorded.
			Thread.sleep(20);
		}
		ListView chat = a.findViewById(R.id.lv_chatRoom);
		waitFor(() -> chat.getAdapter() != null && chat.getAdapter().getCount() == 2);
		assertEquals("第一句", ((LiveChatBean) chat.getAdapter().getItem(0)).getContent());
		assertEquals("第二句", ((LiveChatBean) chat.getAdapter().getItem(1)).getContent());
	}

	/**
	 * A guest is sent to login by both the send and the tip button. After logging in with 3
	 * points, an empty message is not posted and a tip is refused without changing the points.
	 */
	@Test
	public void guestGoesToLogin_emptyMessageIsNotSent_tipNeedsPoints() {
		((JCApplication) RuntimeEnvironment.getApplication()).setUserBean(null);
		int viewers = LiveApi.viewers("chat", "202");
		LiveDetailsActivity a = open("202");
		waitFor(() -> LiveApi.viewers("chat", "202") == viewers + 1);
		send(a, "游客想说话");
		assertEquals("您尚未登录，请先登录", ShadowToast.getTextOfLatestToast());
		assertEquals(Loginactivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		a.findViewById(R.id.rl_playTourButton).performClick();
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		assertEquals(Loginactivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		UserBean u = login("8102", "王五", "3");
		send(a, "");
		a.findViewById(R.id.rl_playTourButton).performClick();
		waitFor(() -> "积分不足,打赏失败".equals(ShadowToast.getTextOfLatestToast()));
		// Zero stored chats covers both the guest's attempt and the empty message.
		assertEquals(0, LiveApi.chats("202").size());
		assertEquals("3", u.getPoint());
	}

	/**
	 * getDanmakus can be null before the view holds any list. d.text is a CharSequence, so
	 * contentEquals compares characters rather than identity.
	 */
	private static boolean shows(DanmakuView view, String text) {
		if (view.getDanmakus() == null) {
			return false;
		}
		for (BaseDanmaku d : view.getDanmakus().getCollection()) {
			if (text.contentEquals(d.text)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void bulletComments_savedOnesLoad_sentOneReachesThePlayer() throws Exception {
		// The saved comment is stored on the server before the room opens, so the room must pick
		// it up from its saved-comments request. The JSON is URL-encoded to travel as one query
		// parameter.
		String saved = URLEncoder.encode("{\"c\":\"2,16777215,1,25,0,0\",\"m\":\"开播啦\"}", "UTF-8");
		try (InputStream in = new URL(StationServer.get().baseUrl() + "/api/danmu?userId=&id=203&content=" + saved).openStream()) {
			in.readAllBytes();
		}
		login("8103", "赵六", "0");
		int viewers = LiveApi.viewers("danmu", "203");
		LiveDetailsActivity a = open("203");
		DanmakuView danmaku = a.findViewById(R.id.sv_danmaku);
		waitFor(() -> shows(danmaku, "开播啦"));
		waitFor(() -> LiveApi.viewers("danmu", "203") == viewers + 1);
		VideoView video = a.findViewById(R.id.video_view);
		waitFor(() -> shadowOf(video).getVideoURIString() != null);// the player, which takes the input, is up

		EditText input = a.findViewById(R.id.editText_danmucontents);
		input.setText("晋城加油");
		input.onEditorAction(EditorInfo.IME_ACTION_SEND);
		waitFor(() -> shows(danmaku, "晋城加油"));
		// Index 1, because the comment saved at the start of the test holds index 0.
		assertTrue(LiveApi.danmus("203").get(1).contains("\"m\":\"晋城加油\""));
	}

	/**
	 * The ad list URL is pointed at a path that fails. The saved-comments URL is routed through
	 * DemondTest.held, which the latch releases only after the screen is up. Even so, the stream
	 * plays, the bundled comments show, and destroying the activity takes both viewer counts back
	 * to their baselines.
	 */
	@Test
	public void slowSavedBulletComments_failedAdList_streamPlays_leavingLetsGoOfTheRoom() throws Exception {
		login("8105", "孙八", "0");
		CountDownLatch release = new CountDownLatch(1);
		// The original static URLs are kept here so the finally block can restore them for later
		// tests.
		String ads = Configs.adLiveVideoUrl, danmus = Configs.getDanmuUrl;
		Configs.adLiveVideoUrl = ads.replace("/api/", "/none/");
		Configs.getDanmuUrl = danmus.replace(Configs.BASE_URL, DemondTest.held(release));
		try {
			int chat = LiveApi.viewers("chat", "205"), danmu = LiveApi.viewers("danmu", "205");
			ActivityController<LiveDetailsActivity> c = room("205");// the screen is up before the saved comments
			release.countDown();
			VideoView video = c.get().findViewById(R.id.video_view);
			waitFor(() -> String.valueOf(shadowOf(video).getVideoURIString()).endsWith("/live/205.m3u8"));
			waitFor(() -> shows(c.get().findViewById(R.id.sv_danmaku), "欢迎来到晋城广电"));// none kept: the bundled ones
			waitFor(() -> LiveApi.viewers("chat", "205") == chat + 1 && LiveApi.viewers("danmu", "205") == danmu + 1);
			// Pause, stop and destroy in the order the system uses; the next wait shows both the
			// chat and the danmu connections were closed.
			c.pause().stop().destroy();
			waitFor(() -> LiveApi.viewers("chat", "205") == chat && LiveApi.viewers("danmu", "205") == danmu);
		} finally {
			Configs.adLiveVideoUrl = ads;
			Configs.getDanmuUrl = danmus;
		}
	}

	/**
	 * The ad URL is held and the room and saved-comments URLs fail. Before release, the play icon
	 * does nothing and a tip fails even with 20 points. After release, the ad plays, bullet
	 * comments still send, and mute and unmute through dealAdvers restore the earlier volume.
	 */
	@Test
	public void beforeRoomAndPlayer_tipFailsPlayIconWaits_failedSavedComments_soundOnRestoresTheLevel() throws Exception {
		login("8106", "吴九", "20");
		CountDownLatch release = new CountDownLatch(1);
		String ads = Configs.adLiveVideoUrl, room = Configs.Url_Live_room, danmus = Configs.getDanmuUrl;
		Configs.adLiveVideoUrl = ads.replace(Configs.BASE_URL, DemondTest.held(release));
		Configs.Url_Live_room = room.replace("/api/", "/none/");
		Configs.getDanmuUrl = danmus.replace("/api/", "/none/");
		try {
			int viewers = LiveApi.viewers("danmu", "206");
			LiveDetailsActivity a = open("206");
			a.findViewById(R.id.img_playIcon).performClick();// no player yet: nothing happens
			a.findViewById(R.id.rl_playTourButton).performClick();
			assertEquals("打赏失败", ShadowToast.getTextOfLatestToast());
			release.countDown();
			VideoView video = a.findViewById(R.id.video_view);
			waitFor(() -> String.valueOf(shadowOf(video).getVideoURIString()).endsWith("/video/ad_live.mp4"));
			DanmakuView danmaku = a.findViewById(R.id.sv_danmaku);
			waitFor(() -> danmaku.isPrepared() && LiveApi.viewers("danmu", "206") == viewers + 1);
			EditText input = a.findViewById(R.id.editText_danmucontents);
			input.setText("直播真好");
			input.onEditorAction(EditorInfo.IME_ACTION_SEND);
			waitFor(() -> shows(danmaku, "直播真好"));

			AudioManager audio = (AudioManager) a.getSystemService(Context.AUDIO_SERVICE);
			// A nonzero level of 5 is set first, so unmuting can be told apart from a level that
			// was simply never changed.
			audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
			a.dealAdvers(3);// the player's mute
			assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
			a.dealAdvers(4);// and sound on
			assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		} finally {
			Configs.adLiveVideoUrl = ads;
			Configs.Url_Live_room = room;
			Configs.getDanmuUrl = danmus;
		}
	}
}
