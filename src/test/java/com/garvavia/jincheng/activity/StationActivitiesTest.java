/*
 * Robolectric tests for the station's interactive screens: shake-for-coins, shake-the-TV with its
 * winners and prize page, the lists of notices, events, good news and services with their web
 * pages, and credit records. They also check how these screens behave on empty lists and with no
 * network. setUp gives the telephony shadow a device id, adds a shadow accelerometer that shake
 * feeds with synthetic readings, records each shadow MediaPlayer into players, and stops any sound
 * left over. start keeps one activity in front by pausing and stopping the previous one, so only
 * the newest screen is resumed when a shake arrives. login sets the app's user and also registers
 * the user with the stub StationServer, whose map entries the assertions read back.
 */
package com.garvavia.jincheng.activity;

import static com.garvavia.jincheng.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.example.jwzt_jincheng.R;
import com.garvavia.jincheng.AppTestRunner;
import com.garvavia.jincheng.TestUtil;
import com.garvavia.jincheng.app.Configs;
import com.garvavia.jincheng.app.JCApplication;
import com.garvavia.jincheng.bean.MainDataBean;
import com.garvavia.jincheng.jsbriage.WVJBWebViewClient;
import com.garvavia.jincheng.topnewgrid.bean.UserBean;
import com.garvavia.jincheng.utils.DialogUtils;
import com.garvavia.jincheng.utils.PlayerAssetsUtil;
import com.garvavia.jincheng.weight.CustomProgressDialog;
import com.garvavia.stubserver.ActivitiesApi;
import com.garvavia.stubserver.StationServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(AppTestRunner.class)
public class StationActivitiesTest {

	/**
	 * Instance fields are built again for each test, because JUnit makes a new instance per test
	 * method.
	 */
	private final JCApplication app = (JCApplication) RuntimeEnvironment.getApplication();
	private final SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
	/**
	 * A fresh shadow accelerometer per test, added to the SensorManager in setUp and named in
	 * every shake event.
	 */
	private final Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
	/**
	 * Filled in creation order by the create listener, so index n is the (n+1)th player made
	 * during the test.
	 */
	private final List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
	/**
	 * Controller of the activity most recently opened with start, kept so the next start or a test
	 * can pause, stop or destroy it.
	 */
	private ActivityController<? extends Activity> shown;

	@Before
	public void setUp() {
		// the web pages send the device id
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
		shadowOf(sensors).addSensor(accelerometer);
		// Every data source gets an empty MediaInfo, so the shadow players can prepare any sound
		// the screens play.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		// PlayerAssetsUtil is used through static calls, so a sound still held from an earlier
		// test is stopped first.
		PlayerAssetsUtil.stopPlayer();
	}

	/** Starts an activity in front of the one that the test started before, which stops. */
	private <T extends Activity> T start(Class<T> cls, Intent intent) {
		if (shown != null) {
			shown.pause().stop();
		}
		ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
		shown = c;
		return c.get();
	}

	/** Logs a user in, known to the server with no points. */
	private Map<String, String> login(String id) {
		UserBean bean = new UserBean();
		bean.setUserID(id);
		bean.setUsername("观众" + id);
		app.setUserBean(bean);
		Map<String, String> user = new HashMap<String, String>();
		user.put("userID", id);
		user.put("username", "观众" + id);
		// The phone number comes from the id's length: "yao1" has 4 characters, giving "1390000" +
		// 1004 = 13900001004.
		user.put("phoneNum", "1390000" + (1000 + id.length()));
		// The stub server keeps this same map, so the points it stores can be read back through
		// the returned user.
		StationServer.get().users.put(id, user);
		return user;
	}

	private void shake(float strength) {
		// One reading with y set to strength and z at 9.8; the tests use 20 as a shake and 14 as
		// too weak.
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
				.setValues(new float[] { 0f, strength, 9.8f }).build());
	}

	/** A player of the sound was started (and may have finished). */
	private boolean played(int sound) {
		// Matches by raw resource id; both STARTED and PLAYBACK_COMPLETED count, so a short sound
		// that has already ended still passes.
		return players.stream().anyMatch(p -> p.getSourceResId() == sound && (p.getState() == ShadowMediaPlayer.State.STARTED
				|| p.getState() == ShadowMediaPlayer.State.PLAYBACK_COMPLETED));
	}

	private boolean vibrating() {
		return shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating();
	}

	private static void waitForToast(String text) {
		// Only the latest toast is compared, so an earlier toast with the same text would also
		// satisfy the wait.
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	static String fetch(String url) throws Exception {
		// Reads the page straight from the stub server over HTTP, to check the content behind a
		// URL the web view was given.
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	static String text(Activity a) {
		// The text of every view in the activity's window, as one string.
		return TestUtil.screenText(a.getWindow().getDecorView());
	}

	static Intent url(String url) {
		// The path is appended to Configs.BASE_URL, so the screen asks the stub server's endpoint.
		return new Intent().putExtra("url", Configs.BASE_URL + url);
	}

	/** Waits until the activity's list or grid has count rows, then clicks the row at click. */
	static Intent clickRow(Activity a, int listId, int count, int click) {
		AdapterView<?> list = a.findViewById(listId);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
		// A short settle before the click lets the rows be laid out.
		TestUtil.settle(50);
		shadowOf(list).performItemClick(click);
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void strongShakeVibratesPlaysAndWinsCoins() {
		Map<String, String> user = login("yao1");
		start(YaoYiYaoActivity.class, url("/api/yaoJinBi"));
		shake(20f);
		// Vibration and the shake sound are checked right after the sensor event, before the
		// server has answered.
		assertTrue(vibrating());
		assertTrue(played(R.raw.yao));
		waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("+"));
		// The toast is "+" followed by the points the server stored on the user's map.
		assertEquals("+" + user.get("point"), ShadowToast.getTextOfLatestToast());
		assertTrue(played(R.raw.voice));
	}

	@Test
	public void eachSoundReleasesThePlayerThatItReplaces() {
		PlayerAssetsUtil.playerYaoActivity(app, "0");
		PlayerAssetsUtil.playerYaoResultActivity(app, "1");
		PlayerAssetsUtil.stopPlayer();
		PlayerAssetsUtil.playerYaoResultActivity(app, "1");
		PlayerAssetsUtil.stopPlayer();
		PlayerAssetsUtil.playerYSZ(app, "0");
		PlayerAssetsUtil.stopPlayer();
		PlayerAssetsUtil.playerGGl(app, "0");
		// the scratch sound ends, and a fresh player waits for the next one
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// Five sounds plus the fresh player made once the scratch sound ends: 6 players.
		assertEquals(6, players.size());
		PlayerAssetsUtil.playerYaoActivity(app, "0");
		// only the player now playing is still held
		assertEquals(6, players.stream().filter(p -> p.getState() == ShadowMediaPlayer.State.END).count());
		// The seventh player, at index 6, is the one the last playerYaoActivity call made.
		assertEquals(ShadowMediaPlayer.State.STARTED, players.get(6).getState());
	}

	@Test
	public void shakeTooWeak_notLoggedIn_unknownUser() {
		login("yao2");
		YaoYiYaoActivity a = start(YaoYiYaoActivity.class, url("/api/yaoJinBi"));
		shake(14f);
		TestUtil.settle(300);
		// A reading of 14 gives no vibration, no player and no toast.
		assertFalse(vibrating());
		assertTrue(players.isEmpty());
		assertNull(ShadowToast.getLatestToast());

		app.setUserBean(null);
		a = start(YaoYiYaoActivity.class, url("/api/yaoJinBi"));
		shake(20f);
		// Without a user the shake is answered at once with a login toast and a start of
		// Loginactivity.
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		assertEquals(Loginactivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertFalse(vibrating());

		UserBean stranger = new UserBean();
		stranger.setUserID("nobody");
		app.setUserBean(stranger);
		start(YaoYiYaoActivity.class, url("/api/yaoJinBi"));
		// A reading of -20 is also treated as a shake, and the server then answers that the user
		// does not exist.
		shake(-20f);
		waitForToast("用户不存在");
	}

	@Test
	public void tvShakeScrollsWinnersAndOpensThePrizePage() throws Exception {
		login("tv1");
		// Copied before the screen starts, because the server's WINNERS list is changed when users
		// win.
		List<Map<String, String>> winners = new ArrayList<Map<String, String>>(ActivitiesApi.WINNERS);
		YaoYiYaoTVActivity a = start(YaoYiYaoTVActivity.class, url("/api/yaoTv?id=2"));
		waitFor(() -> text(a).contains(winnerLine(winners.get(0))));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		// After three more seconds the second winner's line has scrolled into view.
		assertTrue(text(a).contains(winnerLine(winners.get(1))));

		shake(20f);
		assertTrue(played(R.raw.yao));
		View result = a.findViewById(R.id.rl_result);
		waitFor(() -> result.getVisibility() == View.VISIBLE);
		assertEquals("恭喜您摇中晋城新闻观众大礼包", ((TextView) a.findViewById(R.id.tv_result)).getText().toString());
		assertTrue(played(R.raw.voice));
		result.performClick();
		Intent page = shadowOf(a).getNextStartedActivity();
		assertEquals(LoadWebViewActivity.class.getName(), page.getComponent().getClassName());
		// The prize page URL is fetched directly to check that it holds the collection notice.
		assertTrue(fetch(page.getStringExtra("loadurl")).contains("一楼大厅领取大礼包"));

		// once the screen is closed, the winners stop scrolling
		shown.pause().stop().destroy();
		// If the screen text is unchanged after three more seconds, the scrolling has stopped.
		String last = text(a);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(last, text(a));
	}

	private static String winnerLine(Map<String, String> w) {
		String m = w.get("mobile");
		// A mobile of 11 or more characters is masked as its first three, four stars, then
		// characters 7 to 10; 13912345678 gives 139****5678. A shorter one falls back to the name.
		return "恭喜用户" + (m.length() >= 11 ? m.substring(0, 3) + "****" + m.substring(7, 11) : w.get("name"))
				+ "获得" + w.get("rewardNum") + "枚金币";
	}

	@Test
	public void tvShakeCoins_notShakeTime_notLoggedIn() {
		Map<String, String> user = login("tv2");
		YaoYiYaoTVActivity a = start(YaoYiYaoTVActivity.class, url("/api/yaoTv?id=1"));
		shake(20f);
		// Round 1 pays 20 coins; the server sets the user's point to 20 and puts the user first
		// among the winners.
		waitForToast("20");
		assertEquals("20", user.get("point"));
		assertEquals("观众tv2", ActivitiesApi.WINNERS.get(0).get("name"));
		shake(20f);
		// A second shake in the same round is refused by the server.
		waitForToast("本轮您已经摇过了");

		start(YaoYiYaoTVActivity.class, url("/api/yaoTv?id=3"));
		shake(20f);
		// Round 3 is outside shake time.
		waitForToast("现在不是摇电视的时间");

		app.setUserBean(null);
		a = start(YaoYiYaoTVActivity.class, url("/api/yaoTv?id=1"));
		shake(20f);
		// Without a user the TV shake opens the login screen instead.
		assertEquals(Loginactivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void shakeWinnings_areInTheCreditRecords() {
		login("yao3");
		start(YaoYiYaoActivity.class, url("/api/yaoJinBi"));
		shake(20f);
		waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("+"));
		start(YaoYiYaoTVActivity.class, url("/api/yaoTv?id=1"));
		shake(20f);
		waitForToast("20");
		// CreditActivity needs no extras; it reads the logged-in user, who has won in both games.
		CreditActivity c = start(CreditActivity.class, null);
		// Both winnings are listed, each type on its own line.
		waitFor(() -> TestUtil.screenText(c.findViewById(R.id.lv)).contains("摇电视\n"));
		assertTrue(TestUtil.screenText(c.findViewById(R.id.lv)).contains("摇金币\n"));
	}

	@Test
	public void noticesOpenTheirDetail_eventsOpenTheirPage() throws Exception {
		HuoDongActivity notices = start(HuoDongActivity.class, null);
		// Two notices, and the first is clicked.
		Intent detail = clickRow(notices, R.id.lv, 2, 0);
		assertTrue(text(notices).contains("新春晚会报名开始"));
		assertEquals(ShowDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("9001", ((MainDataBean) detail.getSerializableExtra("bean")).getId());

		// Node 705 holds three events, and the second one is opened.
		HuoDongListActivity events = start(HuoDongListActivity.class, url("/api/manuscript?nodeId=705&page=1&pageSize=20"));
		Intent open = clickRow(events, R.id.lv_youjinxiList, 3, 1);
		assertTrue(text(events).contains("全市广场舞大赛"));
		assertEquals("晋城山水摄影展", open.getStringExtra("title"));
		HuodongDetailsActivity page = start(HuodongDetailsActivity.class, open);
		String loaded = shadowOf((WebView) page.findViewById(R.id.wb_showweb)).getLastLoadedUrl();
		// The details page loads exactly the URL it was handed.
		assertEquals(open.getStringExtra("url"), loaded);
		assertTrue(fetch(loaded).contains("12 月 10 日起在市文化馆展出"));
		assertTrue(text(page).contains("晋城山水摄影展"));

		// the page's alert is told as a toast and answered, so its script goes on
		boolean[] answered = { false };
		WebView wv = page.findViewById(R.id.wb_showweb);
		// The JsResult's receiver runs when the alert is confirmed or cancelled, and answered
		// keeps the result it reports.
		shadowOf(wv).getWebChromeClient().onJsAlert(wv, loaded, "报名已截止", new JsResult(r -> answered[0] = r.getResult()));
		assertEquals("报名已截止", ShadowToast.getTextOfLatestToast());
		assertTrue(answered[0]);
	}

	@Test
	public void goodNewsListOpensAPageWhoseBridgeReachesTheApp() throws Exception {
		login("yjx1");
		YouJinXiListActivity list = start(YouJinXiListActivity.class, url("/api/youjinxi"));
		Intent open = clickRow(list, R.id.lv_youjinxiList, 2, 0);
		// One row shows the running status; the other shows its title, time and ended status on
		// separate lines.
		assertTrue(text(list).contains("进行中") && text(list).contains("中秋晚会抢票\n2026-09-01 09:00:00\n已结束"));
		assertEquals("晋城新闻有奖竞猜", open.getStringExtra("title"));

		YouJinXiActivity page = start(YouJinXiActivity.class, open);
		WebView wv = page.findViewById(R.id.wb_showweb);
		String loaded = shadowOf(wv).getLastLoadedUrl();
		// The user id and the device id from setUp are appended to the page URL.
		assertTrue(loaded.startsWith(open.getStringExtra("url") + "&userId=yjx1&IMEI="));
		String html = fetch(loaded);
		assertTrue(html.contains("欢迎您，观众yjx1") && html.contains("var joinMsg = \"观众yjx1，报名成功\""));

		// the page's join button, as its script sends it through the bridge
		String data = URLEncoder.encode("{\"msg\":\"观众yjx1，报名成功\"}", "UTF-8");
		// The bridge's message queue: one message to the ToastMessage handler, with URL-encoded
		// JSON as its data.
		String queue = "[{\"handlerName\":\"ToastMessage\",\"data\":\"" + data + "\"}]";
		// The bridge client gets messages when the web view loads QUEUE_URL followed by the
		// encoded queue.
		shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv,
				WVJBWebViewClient.QUEUE_URL + URLEncoder.encode(queue, "UTF-8"));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("观众yjx1，报名成功", ((TextView) dialog.findViewById(R.id.tv_message)).getText().toString());
		dialog.findViewById(R.id.tv_confirm).performClick();
		// Confirming the dialog finishes the page.
		assertTrue(page.isFinishing());
	}

	@Test
	public void servicesGridOpensAServicePage() throws Exception {
		BMServiceActivity grid = start(BMServiceActivity.class, null);
		// Four services, and the second one is opened.
		Intent open = clickRow(grid, R.id.gv_program, 4, 1);
		assertTrue(text(grid).contains("违章查询"));
		assertEquals("公交查询", open.getStringExtra("title"));
		waitFor(grid.findViewById(R.id.img_show)::hasOnClickListeners);// set when the picture list comes
		grid.findViewById(R.id.img_show).performClick();
		// The picture's click opens a page with this title.
		assertEquals("便民服务热线 12345", shadowOf(grid).getNextStartedActivity().getStringExtra("title"));

		BianMingActivity page = start(BianMingActivity.class, open);
		WebView wv = page.findViewById(R.id.wb_showweb);
		String loaded = shadowOf(wv).getLastLoadedUrl();
		assertTrue(fetch(loaded).contains("首班 6:00"));
		assertTrue(text(page).contains("公交查询"));
		// a page's alert is shown as a toast and answered, so its script goes on
		JsResult alert = new JsResult(r -> { });
		shadowOf(wv).getWebChromeClient().onJsAlert(wv, loaded, "末班 21:00", alert);
		assertEquals("末班 21:00", ShadowToast.getTextOfLatestToast());
		// The receiver does nothing, so the result is read from the JsResult itself.
		assertTrue(alert.getResult());
	}

	/** The loading dialog (DialogUtils') is showing. */
	static boolean loading() {
		// Every dialog shown is checked, not only the latest one.
		return ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof CustomProgressDialog && d.isShowing());
	}

	@Test
	public void emptyListsShowNoRows() {
		// Closes a loading dialog left from an earlier test, so the waits below only see these
		// screens.
		DialogUtils.dismisLoadingDialog();
		// Node 799 has no items.
		Intent empty = url("/api/manuscript?nodeId=799&page=1&pageSize=20");
		HuoDongListActivity events = start(HuoDongListActivity.class, empty);
		waitFor(() -> !loading());
		YouJinXiListActivity news = start(YouJinXiListActivity.class, empty);
		waitFor(() -> !loading());
		// A settle lets any late answer set an adapter before the checks.
		TestUtil.settle(500);
		assertNull(((AdapterView<?>) events.findViewById(R.id.lv_youjinxiList)).getAdapter());
		assertNull(((AdapterView<?>) news.findViewById(R.id.lv_youjinxiList)).getAdapter());

		// no credit records yet: the no-data view, not the dialog
		login("none1");
		CreditActivity credit = start(CreditActivity.class, null);
		waitFor(() -> credit.findViewById(R.id.rl_zanwu).getVisibility() == View.VISIBLE);
		assertFalse(loading());
	}

	@Test
	public void noNetwork_screensSaySoAndWait() throws Exception {
		DialogUtils.dismisLoadingDialog();
		int port;
		// The free port is closed at once, leaving an address where nothing listens.
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		String dead = "http://127.0.0.1:" + port + "/api/";// nothing listens there
		// Both list screens get the same dead URL and must each toast and drop the dialog.
		for (Class<? extends Activity> list : List.of(HuoDongListActivity.class, YouJinXiListActivity.class)) {
			ShadowToast.reset();
			start(list, new Intent().putExtra("url", dead + "youjinxi"));
			waitForToast("网络连接失败");
			assertFalse(loading());
		}

		// a failed shake is told, and the next shake asks again
		login("tv3");
		start(YaoYiYaoTVActivity.class, new Intent().putExtra("url", dead + "yaoTv?id=1"));
		// Each of the two shakes must give its own toast, which shows the second shake sends a new
		// request.
		for (int i = 0; i < 2; i++) {
			ShadowToast.reset();
			shake(20f);
			waitFor(() -> ShadowToast.getLatestToast() != null);
		}

		// Saved so the finally block can restore them for later tests.
		String credits = Configs.creditHistoryUrl, notices = Configs.notificationUrl;
		try {
			Configs.creditHistoryUrl = dead + "creditHistory?userId=%s";
			Configs.notificationUrl = dead + "manuscript?nodeId=%s&page=%s&pageSize=%s";
			ShadowToast.reset();
			start(CreditActivity.class, null);
			waitFor(() -> ShadowToast.getLatestToast() != null);
			assertFalse(loading());

			// no page came: a pull up asks for no next page
			HuoDongActivity a = start(HuoDongActivity.class, null);
			// 2.1 s of looper time lets the failed first request and the layout's delays finish
			// before the pull.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
			ProgrammeScreensTest.pull(a.findViewById(R.id.ptrl_jingxuan), -400);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
			assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());
		} finally {
			Configs.creditHistoryUrl = credits;
			Configs.notificationUrl = notices;
		}
	}
}
