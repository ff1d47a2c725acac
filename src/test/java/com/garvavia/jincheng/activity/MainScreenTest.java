/*
 * Exercises the app's entry flow and main screen under Robolectric: splash ad and countdown,
 * first-launch guide, tabs and back-to-exit, login renewal at startup, push and network handling,
 * booking reminders, the home channel strip and its management, and the Mine tab. State lives in
 * shared preferences (first_pref, loginname, message) and on the JCApplication user, so each test
 * sets what it needs before building an activity. Started screens are taken from Robolectric's
 * queue through nextIntent, and asynchronous loads are awaited with waitFor or settle. Tests that
 * change static Configs URLs restore them in finally blocks.
 */
package com.garvavia.jincheng.activity;

import static com.garvavia.jincheng.TestUtil.settle;
import static com.garvavia.jincheng.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.example.jwzt_jincheng.R;
import com.garvavia.jincheng.AppTestRunner;
import com.garvavia.jincheng.TestUtil;
import com.garvavia.jincheng.app.Configs;
import com.garvavia.jincheng.app.JCApplication;
import com.garvavia.jincheng.bean.LiveListBean;
import com.garvavia.jincheng.fragment.CoverGoddesFragment;
import com.garvavia.jincheng.fragment.IndexFragment;
import com.garvavia.jincheng.fragment.PaiKeChildFragment;
import com.garvavia.jincheng.fragment.LiveFragment;
import com.garvavia.jincheng.fragment.MineFragment;
import com.garvavia.jincheng.guide.GuideActivity;
import com.garvavia.jincheng.receiver.AppointmentReceiver;
import com.garvavia.jincheng.receiver.MyNetReceiver;
import com.garvavia.jincheng.topnewgrid.bean.UserBean;
import com.garvavia.jincheng.topnewgrid.dao.ChannelDao;
import com.garvavia.stubserver.AccountApi;
import com.garvavia.stubserver.StationServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;

import cn.jpush.android.api.JPushInterface;

@RunWith(AppTestRunner.class)
public class MainScreenTest {

	private static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * Private mode, matching the file names the app's screens read, so flags written here are the
	 * ones they see.
	 */
	private static SharedPreferences prefs(String name) {
		return app().getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	/** The next screen that a started (permission requests, which name no screen, are passed over). */
	private static Intent nextIntent(Activity a) {
		// Each call consumes intents from the queue, so two calls in a row return two different
		// screens. When the queue is empty, the result is null rather than an exception.
		Intent i;
		do {
			i = shadowOf(a).getNextStartedActivity();
		} while (i != null && i.getComponent() == null);
		return i;
	}

	/**
	 * Null-safe, so assertNull(next(a)) can check that no screen was started.
	 */
	private static String next(Activity a) {
		Intent i = nextIntent(a);
		return i == null ? null : i.getComponent().getClassName();
	}

	/**
	 * With no isFirstIn flag, the splash goes straight to the guide and finishes. With the flag
	 * false, it shows the ad and a skip countdown. Tapping the ad opens a web page ending in
	 * /page/ad, skipping goes to the guide, and a third splash left alone reaches the guide once 5
	 * seconds of looper time pass.
	 */
	@Test
	public void splashGoesToTheGuideOnFirstLaunch_laterShowsTheAdWithItsCountdown() {
		WelcomeActivity first = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		assertEquals(GuideActivity.class.getName(), next(first));
		assertTrue(first.isFinishing());

		// commit rather than apply, so the flag is on disk before the next splash reads it.
		prefs("first_pref").edit().putBoolean("isFirstIn", false).commit();
		WelcomeActivity w = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		View skip = w.findViewById(R.id.tv_time);
		waitFor(() -> skip.getVisibility() == View.VISIBLE);
		assertTrue(((android.widget.TextView) skip).getText().toString().startsWith("跳过广告"));
		w.findViewById(R.id.img_ad).performClick();
		Intent ad = nextIntent(w);
		assertEquals(LoadWebViewActivity.class.getName(), ad.getComponent().getClassName());
		assertTrue(ad.getStringExtra("loadurl").endsWith("/page/ad"));
		skip.performClick();
		assertEquals(GuideActivity.class.getName(), next(w));
		assertTrue(w.isFinishing());

		// without a skip, the end of the countdown goes on
		WelcomeActivity timed = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		waitFor(() -> timed.findViewById(R.id.tv_time).getVisibility() == View.VISIBLE);
		// This advances the main looper's clock by 5 seconds, enough for the countdown to run out.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals(GuideActivity.class.getName(), next(timed));
	}

	/**
	 * While the ad page covers the splash, 5 seconds pass without navigation. After restart and
	 * resume, another 5 seconds reach the guide. The loop then shows that an ad request that
	 * fails, or returns no ad, still ends at the guide.
	 */
	@Test
	public void splashCountdownWaitsWhileTheAdPageIsOpen_andWithoutAnAdTheSplashGoesOn() {
		prefs("first_pref").edit().putBoolean("isFirstIn", false).commit();
		ActivityController<WelcomeActivity> c = Robolectric.buildActivity(WelcomeActivity.class).setup();
		WelcomeActivity w = c.get();
		waitFor(() -> w.findViewById(R.id.tv_time).getVisibility() == View.VISIBLE);
		w.findViewById(R.id.img_ad).performClick();
		assertEquals(LoadWebViewActivity.class.getName(), next(w));
		c.pause().stop();
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertNull(next(w));
		c.restart().resume();
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals(GuideActivity.class.getName(), next(w));

		// the ad request fails, or there is no ad
		String ad = Configs.adUrl;
		String base = StationServer.get().baseUrl();
		try {
			// One URL for each case named above: a path meant to fail, and a list request that
			// brings back no ad.
			for (String url : new String[] { base + "/api/noAd", base + "/api/manuscript?nodeId=799&page=1&pageSize=20" }) {
				Configs.adUrl = url;
				WelcomeActivity none = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
				// Polls until the splash finishes by itself, with no skip or countdown driven by
				// the test.
				waitFor(none::isFinishing);
				assertEquals(GuideActivity.class.getName(), next(none));
			}
		} finally {
			Configs.adUrl = ad;
		}
	}

	/**
	 * After MainActivity is destroyed, no MyNetReceiver may remain among the application's
	 * registered receivers.
	 */
	@Test
	public void leavingMainUnregistersItsNetworkReceiver() {
		TestUtil.setDeviceId();
		Robolectric.buildActivity(MainActivity.class).setup().destroy();
		for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
			assertFalse(w.broadcastReceiver instanceof MyNetReceiver);
		}
	}

	/**
	 * The enter button appears only on the last guide page. Tapping it writes isFirstIn false and
	 * opens main. A guide started with a liveBean opens main at once with the same bean and
	 * finishes.
	 */
	@Test
	public void guideRecordsTheFirstLaunchAndOpensMain_laterGoesStraightOn() {
		GuideActivity g = Robolectric.buildActivity(GuideActivity.class).setup().get();
		View enter = g.findViewById(R.id.tv_enter);
		assertEquals(View.GONE, enter.getVisibility());
		ViewPager pager = g.findViewById(R.id.guide_pager);
		pager.setCurrentItem(pager.getAdapter().getCount() - 1);
		assertEquals(View.VISIBLE, enter.getVisibility());
		enter.performClick();
		assertFalse(prefs("first_pref").getBoolean("isFirstIn", true));
		assertEquals(MainActivity.class.getName(), next(g));

		LiveListBean bean = new LiveListBean();
		bean.setLiveId("101");
		GuideActivity later = Robolectric.buildActivity(GuideActivity.class,
				new Intent().putExtra("liveBean", bean)).setup().get();
		Intent main = shadowOf(later).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertEquals("101", ((LiveListBean) main.getSerializableExtra("liveBean")).getLiveId());
		assertTrue(later.isFinishing());
	}

	/**
	 * The index tab is visible at start and hidden once the live tab is checked. The first back
	 * press only shows a toast; the second finishes main.
	 */
	@Test
	public void mainScreenSwitchesTabs_andBackTwiceExits() {
		TestUtil.setDeviceId();
		MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
		RadioGroup tabs = m.findViewById(R.id.tabs_rg);
		Fragment index = fragment(m, IndexFragment.class);
		assertTrue(index.isVisible());
		tabs.check(R.id.rb_live);
		settle(100);
		Fragment live = fragment(m, LiveFragment.class);
		assertTrue(live.isVisible());
		assertFalse(index.isVisible());
		// the live tab holds live now, bookings and channels
		assertEquals(3, ((ViewPager) live.getView().findViewById(R.id.vp_live)).getAdapter().getCount());

		m.onBackPressed();
		assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
		assertFalse(m.isFinishing());
		m.onBackPressed();
		assertTrue(m.isFinishing());
	}

	/**
	 * Searches only the activity's top-level fragments; a missing type fails the test with its
	 * simple name.
	 */
	private static Fragment fragment(MainActivity m, Class<?> type) {
		for (Fragment f : m.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f)) {
				return f;
			}
		}
		throw new AssertionError("no " + type.getSimpleName());
	}

	/**
	 * Saved credentials matching an AccountApi user are logged in again at startup. Saved push
	 * prefs open the news detail. A newer server version shows a popup. The registered network
	 * receiver reports mobile data and sets the net type to 0.
	 */
	@Test
	public void atStartTheSavedLoginIsRenewed_aNewerVersionIsOffered_andPushAndNetworkAreHandled() {
		TestUtil.setDeviceId();
		AccountApi.addUser("13500000011", "start11", "启动");
		prefs("loginname").edit().putString("phonenum", "13500000011").putString("pwd", "start11").commit();
		prefs("message").edit().putString("isTuisong", "TUISONG").putString("node_id", "801")
				.putString("news_id", "7001").commit();
		((JCApplication) app()).setUserBean(null);
		MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(JPushInterface.isInited());
		waitFor(() -> ((JCApplication) app()).getUserBean() != null);
		assertEquals("启动", ((JCApplication) app()).getUserBean().getUsername());
		// the pushed news opens its detail
		waitFor(() -> {
			// peek rather than get, so polling does not consume the intent it is waiting for.
			Intent i = shadowOf(m).peekNextStartedActivity();
			return i != null && i.getComponent().getClassName().equals(DemondDetailActivity.class.getName());
		});
		// the server's version is newer than the app's
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
				&& shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
		// the network receiver is registered, and reports a change of network
		BroadcastReceiver net = null;
		for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
			if (w.broadcastReceiver instanceof MyNetReceiver) {
				net = w.broadcastReceiver;
			}
		}
		assertNotNull(net);
		net.onReceive(m, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// Robolectric's phone is on mobile data
		assertEquals(app().getString(R.string.wifiOFF_FlowON), ShadowToast.getTextOfLatestToast());
		assertEquals(0, JCApplication.getNetType());
		// Puts the static net type back to 1, so this test's 0 is not left behind for later tests.
		JCApplication.setNetType(1);
	}

	/**
	 * The reminder may show either a notification or a dialog, so either result passes after 1700
	 * ms. The manifest must grant the three permissions the reminder relies on.
	 */
	@Test
	public void aBookedProgrammesAlarmShowsTheReminder() {
		LiveListBean bean = new LiveListBean();
		bean.setLiveId("102");
		bean.setLiveName("太行山文化节开幕式");
		new AppointmentReceiver().onReceive(app(), new Intent().putExtra("liveBean", bean));
		settle(1700);
		NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		assertTrue(shadowOf(nm).size() == 1 || shadowOf(RuntimeEnvironment.getApplication()).getLatestAlertDialog() != null);
		// the wake lock, the overlay dialog and the task list that the reminder uses are declared
		for (String p : new String[] { android.Manifest.permission.WAKE_LOCK,
				android.Manifest.permission.SYSTEM_ALERT_WINDOW, android.Manifest.permission.GET_TASKS }) {
			assertEquals(p, android.content.pm.PackageManager.PERMISSION_GRANTED,
					app().getPackageManager().checkPermission(p, app().getPackageName()));
		}
	}

	@Test
	public void inTheBackgroundTheReminderWakesTheScreenForAWhileAndNotifies() {
		// A single process with cached importance makes the app look like it is in the background
		// to code that lists running processes.
		ActivityManager.RunningAppProcessInfo p = new ActivityManager.RunningAppProcessInfo(app().getPackageName(), 1, null);
		p.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
		shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(p));
		LiveListBean bean = new LiveListBean();
		bean.setLiveId("101");
		bean.setLiveName("晋城新闻联播");
		new AppointmentReceiver().onReceive(app(), new Intent().putExtra("liveBean", bean));
		// The wake lock is held as soon as onReceive returns. One minute of looper time later, the
		// notification exists and the lock has been released.
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		// the notification follows, and within a minute the screen is let go again
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
		assertEquals(1, shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).size());
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
	}

	/**
	 * Sets the device id before building main, as every test here does before MainActivity.
	 */
	private static MainActivity main() {
		TestUtil.setDeviceId();
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** Home's channel strip once it has loaded. */
	private static RadioGroup strip(MainActivity m) {
		RadioGroup strip = m.findViewById(R.id.rg_nav_content);
		// Returns only once the strip has at least one button.
		waitFor(() -> strip.getChildCount() > 0);
		return strip;
	}

	/**
	 * The strip has one button per saved user channel, with 精选 first. Removing the first channel
	 * in ProgramActivity moves it to the head of the other channels, and a new main then shows one
	 * fewer, with 资讯 first. Repeated removals stop at two channels.
	 */
	@Test
	public void homeBuildsTheChannelStripAndChannelManagementRebuildsIt() {
		MainActivity m = main();
		RadioGroup strip = strip(m);
		ChannelDao dao = new ChannelDao(m);
		assertEquals(dao.getUserChannles().size(), strip.getChildCount());
		assertEquals("精选", ((android.widget.TextView) strip.getChildAt(0)).getText().toString());
		m.findViewById(R.id.img_program).performClick();
		assertEquals(ProgramActivity.class.getName(), next(m));

		int before = strip.getChildCount();
		ProgramActivity p = Robolectric.buildActivity(ProgramActivity.class).setup().get();
		GridView mine = p.findViewById(R.id.gv_user);
		mine.performItemClick(null, 0, 0);
		assertEquals(before - 1, dao.getUserChannles().size());
		assertEquals("精选", dao.getOtherChannles().get(0).getName());
		p.onBackPressed();
		assertEquals(MainActivity.class.getName(), next(p));
		RadioGroup rebuilt = strip(main());
		assertEquals(before - 1, rebuilt.getChildCount());
		assertEquals("资讯", ((android.widget.TextView) rebuilt.getChildAt(0)).getText().toString());

		// home's strip needs two channels, so the last two stay
		ProgramActivity again = Robolectric.buildActivity(ProgramActivity.class).setup().get();
		// Clicks `before` times, more than the before - 1 channels left, so the extra clicks check
		// that removal stops at two.
		for (int i = 0; i < before; i++) {
			((GridView) again.findViewById(R.id.gv_user)).performItemClick(null, 0, 0);
		}
		assertEquals(2, dao.getUserChannles().size());
		assertEquals(2, strip(main()).getChildCount());
	}

	/**
	 * A configuration change keeps the same activity. After every channel page and the on-demand
	 * tab have been created, recreate gives a new main whose home strip refills to the same count
	 * and whose column pages load again.
	 */
	@Test
	public void mainStaysWhenTurned_andComesBackWithHomesChannelsWhenTheSystemRebuildsIt() {
		TestUtil.setDeviceId();
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity m = c.get();
		RadioGroup strip = strip(m);
		int channels = strip.getChildCount();
		// a player going full screen turns the screen, which keeps it
		RuntimeEnvironment.setQualifiers("+land");
		c.configurationChange();
		// Same instance means the activity was kept through the change and not rebuilt.
		assertTrue(m == c.get());
		RuntimeEnvironment.setQualifiers("+port");
		c.configurationChange();
		// every channel page and the on-demand tab made, then the system rebuilds the screen
		strip.getChildAt(channels - 1).performClick();
		((RadioGroup) m.findViewById(R.id.tabs_rg)).check(R.id.rb_demond);
		((RadioGroup) m.findViewById(R.id.tabs_rg)).check(R.id.rb_index);
		// Lets the tab switches and page creations finish before recreate.
		settle(100);
		// recreate returns a controller holding the new activity, whose restored fragments are
		// searched here.
		for (Fragment home : c.recreate().get().getSupportFragmentManager().getFragments()) {
			if (home instanceof IndexFragment) {
				RadioGroup again = home.getView().findViewById(R.id.rg_nav_content);
				waitFor(() -> again.getChildCount() == channels);
				// 精选 and 资讯 load their own columns again
				for (Fragment page : home.getChildFragmentManager().getFragments()) {
					// Only pages that have an ll_addView container are checked for reloaded
					// columns.
					if (page.getView() != null && page.getView().findViewById(R.id.ll_addView) != null) {
						LinearLayout columns = page.getView().findViewById(R.id.ll_addView);
						waitFor(() -> columns.getChildCount() > 0);
					}
				}
			}
		}
	}

	@Test
	public void anOpenedPushNotificationOpensItsNews() {
		TestUtil.setDeviceId();
		// A notification-opened broadcast carries node and news ids in the extra JSON. The app
		// starts main, which in turn opens the news detail with the programme's name from the
		// server.
		Intent push = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).addCategory(app().getPackageName())
				.putExtra(JPushInterface.EXTRA_EXTRA, "{\"node_id\":\"801\",\"news_id\":\"7001\"}");
		app().sendBroadcast(push, com.example.jwzt_jincheng.Manifest.permission.JPUSH_MESSAGE);
		settle(100);
		Intent main = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		MainActivity m = Robolectric.buildActivity(MainActivity.class, main).setup().get();
		waitFor(() -> {
			Intent i = shadowOf(m).peekNextStartedActivity();
			return i != null && i.getComponent().getClassName().equals(DemondDetailActivity.class.getName());
		});
		assertEquals("晋城新闻 2026-12-01", ((com.garvavia.jincheng.bean.ProgrammeDetailBean) shadowOf(m)
				.getNextStartedActivity().getSerializableExtra("programmeBean")).getName());
	}

	@Test
	public void viewersVideosAndCoverGirlsLoadInHome() {
		MainActivity m = main();
		RadioGroup strip = strip(m);
		// Clicks each named channel in the strip, then polls until that channel's list has rows.
		for (String name : new String[] { "拍客", "封面女神" }) {
			for (int i = 0; i < strip.getChildCount(); i++) {
				if (name.equals(((android.widget.TextView) strip.getChildAt(i)).getText().toString())) {
					strip.getChildAt(i).performClick();
				}
			}
			Class<?> type = name.equals("拍客") ? PaiKeChildFragment.class : CoverGoddesFragment.class;
			waitFor(() -> {
				// Each poll runs 20 ms of the main looper, so fragment work and adapter updates
				// can progress between checks.
				shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
				Fragment f = find(m.getSupportFragmentManager().getFragments(), type);
				android.support.v7.widget.RecyclerView list = f == null || f.getView() == null ? null
						: f.getView().findViewById(R.id.act_recycle_super_video_recycleview);
				// the viewers' videos list has a refresh header and a load-more footer around its rows
				int frame = type == PaiKeChildFragment.class ? 2 : 0;
				return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() > frame;
			});
		}
	}

	/**
	 * Depth-first through child fragment managers, descending only into fragments that are added.
	 */
	private static Fragment find(java.util.List<Fragment> fragments, Class<?> type) {
		for (Fragment f : fragments) {
			if (type.isInstance(f)) {
				return f;
			}
			Fragment inner = f.isAdded() ? find(f.getChildFragmentManager().getFragments(), type) : null;
			if (inner != null) {
				return inner;
			}
		}
		return null;
	}

	@Test
	public void mineShowsTheLoginPromptOrTheUser_andItsEntriesOpenTheirScreens() {
		((JCApplication) app()).setUserBean(null);
		// As a guest, Mine shows the login prompt, collect leads to login and settings opens
		// directly. With a user set, the name shows and collect opens the collection screen.
		MainActivity m = main();
		((RadioGroup) m.findViewById(R.id.tabs_rg)).check(R.id.rb_mine);
		settle(100);
		assertEquals(app().getString(R.string.loginmore),
				((android.widget.TextView) m.findViewById(R.id.textView2)).getText().toString());
		m.findViewById(R.id.rl_collect).performClick();
		assertEquals(Loginactivity.class.getName(), next(m));
		m.findViewById(R.id.rl_setting).performClick();
		assertEquals(SettingActivity.class.getName(), next(m));

		UserBean user = new UserBean();
		user.setUserID("3001");
		user.setUsername("晋城观众");
		user.setPoint("35");
		((JCApplication) app()).setUserBean(user);
		MainActivity in = main();
		((RadioGroup) in.findViewById(R.id.tabs_rg)).check(R.id.rb_mine);
		settle(100);
		assertEquals("晋城观众", ((android.widget.TextView) in.findViewById(R.id.tv_huyuan)).getText().toString());
		in.findViewById(R.id.rl_collect).performClick();
		assertEquals(MyCollectActivity.class.getName(), next(in));
	}

	@Test
	public void mineShowsAUserKnownByAShortPhone_andTheMineThatTheFrameworkMakesAnew() {
		UserBean user = new UserBean();
		user.setUserID("3004");
		user.setPhoneNum("12345");
		((JCApplication) app()).setUserBean(user);
		// A 5-digit phone must still show the logged-in panel. A MineFragment added after the
		// phone changes masks it: "13500000012" keeps the first three and last four digits, giving
		// "135****0012".
		MainActivity m = main();
		((RadioGroup) m.findViewById(R.id.tabs_rg)).check(R.id.rb_mine);
		settle(100);
		assertEquals(View.VISIBLE, m.findViewById(R.id.rl_denglu).getVisibility());
		// back from the profile screen with the phone changed
		m.findViewById(R.id.rl_login).performClick();
		Intent profile = nextIntent(m);
		assertEquals(PersonInfoActivity.class.getName(), profile.getComponent().getClassName());
		// The profile screen's result is delivered with isChanged true, as when the user edited
		// their details.
		shadowOf(m).receiveResult(profile, Activity.RESULT_OK, new Intent().putExtra("isChanged", true));

		user.setPhoneNum("13500000012");
		MineFragment again = new MineFragment();
		// commitNow runs the transaction at once, so the fragment's view exists for the next line.
		m.getSupportFragmentManager().beginTransaction().add(R.id.main, again).commitNow();
		assertEquals("135****0012", ((android.widget.TextView) again.getView().findViewById(R.id.tv_huyuan)).getText().toString());
	}

	@Test
	public void mineOpensThePointsMallForTheUser() {
		UserBean user = new UserBean();
		user.setUserID("3002");
		((JCApplication) app()).setUserBean(user);
		MainActivity m = main();
		((RadioGroup) m.findViewById(R.id.tabs_rg)).check(R.id.rb_mine);
		settle(100);
		// The mall screen built from the started intent must load a URL carrying the user's id.
		m.findViewById(R.id.rl_shangcheng).performClick();
		Intent mall = nextIntent(m);
		assertEquals(JiFenShangChengActivity.class.getName(), mall.getComponent().getClassName());
		JiFenShangChengActivity a = Robolectric.buildActivity(JiFenShangChengActivity.class, mall).setup().get();
		String url = shadowOf((WebView) a.findViewById(R.id.webview)).getLastLoadedUrl();
		assertTrue(url, url.contains("userId=3002"));
	}
}
