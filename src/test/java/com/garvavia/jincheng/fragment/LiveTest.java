/*
 * Tests the live pages (now showing, booking and channel list) and a channel's day guide, each
 * hosted in a plain FragmentActivity against the stub server. row finds a row by liveId through
 * the adapter and draws it, so checks do not depend on row order. The booking tests use AppointDao
 * and Robolectric's shadow AlarmManager to check that booking stores a record and schedules an
 * alarm, and that cancelling removes both. rebuilt hosts a page, recreates the activity and
 * returns the fragment the framework restored.
 */
package com.garvavia.jincheng.fragment;

import static com.garvavia.jincheng.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.jwzt_jincheng.R;
import com.garvavia.jincheng.AppTestRunner;
import com.garvavia.jincheng.TestUtil;
import com.garvavia.jincheng.activity.TVFrequencyProgramActivity;
import com.garvavia.jincheng.app.Configs;
import com.garvavia.jincheng.bean.LiveListBean;
import com.garvavia.jincheng.topnewgrid.db.AppointDao;
import com.garvavia.jincheng.topnewgrid.db.SQLHelper;
import com.garvavia.jincheng.utils.DialogUtils;
import com.garvavia.jincheng.view.PullToRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.List;
import java.util.function.Function;

@RunWith(AppTestRunner.class)
public class LiveTest {

	/** An activity showing the fragment that page makes for it. */
	private static FragmentActivity host(Function<Context, Fragment> page) {
		FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page.apply(a)).commitNow();
		return a;
	}

	/** The row of liveId in a loaded list, drawn by its adapter. */
	private static View row(ListView lv, String liveId) {
		ListAdapter ad = lv.getAdapter();
		for (int i = 0; i < ad.getCount(); i++) {
			// Matches on liveId; if no row has the id, an AssertionError naming it is thrown.
			if (((LiveListBean) ad.getItem(i)).getLiveId().equals(liveId)) {
				// A null convertView makes the adapter draw a fresh row, so a row must be fetched
				// again to see a later change.
				return ad.getView(i, null, lv);
			}
		}
		throw new AssertionError("no row " + liveId);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/**
	 * The booking lookups in these tests pass a bean that holds only the liveId.
	 */
	private static LiveListBean bean(String liveId) {
		LiveListBean b = new LiveListBean();
		b.setLiveId(liveId);
		return b;
	}

	@Test
	public void liveNowListsTheProgrammesWithTheirStatus_aRowOpensTheRoom() {
		FragmentActivity a = host(LiveliveFragment::new);
		ListView lv = a.findViewById(R.id.lv_live);
		// Waits for all three rows before checking their statuses.
		waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 3);
		assertEquals("正在直播", text(row(lv, "101"), R.id.tv_status));
		assertEquals("未开始", text(row(lv, "102"), R.id.tv_status));
		assertEquals("已结束", text(row(lv, "103"), R.id.tv_status));
		lv.performItemClick(null, 0, 0);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals("com.garvavia.jincheng.activity.LiveDetailsActivity", next.getComponent().getClassName());
		assertEquals(((LiveListBean) lv.getAdapter().getItem(0)).getLiveId(),
				((LiveListBean) next.getSerializableExtra("liveBean")).getLiveId());
		// pulled up at the end of the list: nothing more to load, and the footer says it is done
		lv.setSelection(2);
		TestUtil.settle(100);
		pull(a.findViewById(R.id.ptrl_live), -400);
		assertTrue(TestUtil.screenText(a.findViewById(R.id.ptrl_live)).contains("加载成功"));
	}

	@Test
	public void liveLists_aReplyWithoutRowsOrNoServerClosesTheDialog_theRowsShownStillOpen() throws Exception {
		FragmentActivity now = host(LiveliveFragment::new), booking = host(LiveYuyueFragment::new),
				channels = host(TVStadioFragment::new);
		ListView nowList = now.findViewById(R.id.lv_live), channelList = channels.findViewById(R.id.lv_livestation);
		waitFor(() -> nowList.getAdapter() != null && channelList.getAdapter() != null
				&& ((ListView) booking.findViewById(R.id.lv_liveyuyue)).getAdapter() != null);
		// Saves the real addresses so the finally block can restore them.
		String live = Configs.LiveUrl, channel = Configs.getChannelUrl;
		String dead = "http://127.0.0.1:" + ChannelPagesTest.deadPort() + "/api/";
		try {
			// first addresses whose replies hold no such list (the menu, one channel's guide), then no server
			for (String[] urls : new String[][] { { Configs.programUrl, Configs.liveTvStationSubUrl + "1&curdate=2026-12-01" },
					{ dead + "live", dead + "channels" } }) {
				Configs.LiveUrl = urls[0];
				Configs.getChannelUrl = urls[1];
				for (FragmentActivity a : List.of(now, booking, channels)) {
					DialogUtils.dismisLoadingDialog();
					// The channel list's layout uses a different id from the two live pages.
					pull(a.findViewById(a == channels ? R.id.ptrl : R.id.ptrl_live), 400);
					// The pull must open a loading dialog at once; the wait then needs it to close
					// on the empty reply or the failure.
					Dialog loading = ShadowDialog.getLatestDialog();
					assertTrue(loading.isShowing());
					waitFor(() -> !loading.isShowing());
				}
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));// the pulls end
			}
		} finally {
			Configs.LiveUrl = live;
			Configs.getChannelUrl = channel;
		}
		// Rows from the first load still open their screens after both rounds of failed pulls.
		nowList.performItemClick(null, 0, 0);
		assertEquals("101", ((LiveListBean) shadowOf(now).getNextStartedActivity().getSerializableExtra("liveBean")).getLiveId());
		channelList.performItemClick(null, 0, 0);
		// The first channel row passes its id 1 as the "Id" extra.
		assertEquals(1, shadowOf(channels).getNextStartedActivity().getIntExtra("Id", -1));
	}

	/** The page, shown in an activity that the system then rebuilds: the page that it makes again. */
	public static Fragment rebuilt(Function<Context, Fragment> page) {
		ActivityController<FragmentActivity> c = Robolectric.buildActivity(FragmentActivity.class).setup();
		c.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, page.apply(c.get())).commitNow();
		// After recreate, c.get() returns the new activity holding the restored fragment.
		c.recreate();
		Fragment again = c.get().getSupportFragmentManager().findFragmentById(android.R.id.content);
		assertTrue(again.getView() != null);
		return again;
	}

	@Test
	public void livePagesComeBackWhenTheSystemRebuildsThem() {
		List<Function<Context, Fragment>> pages = List.of(LiveliveFragment::new, LiveYuyueFragment::new, TVStadioFragment::new);
		int[] lists = { R.id.lv_live, R.id.lv_liveyuyue, R.id.lv_livestation };
		for (int i = 0; i < lists.length; i++) {
			ListView lv = rebuilt(pages.get(i)).getView().findViewById(lists[i]);
			// Waits for drawn rows, not just an adapter, so the restored page has really loaded
			// its list.
			waitFor(() -> lv.getAdapter() != null && lv.getChildCount() > 0);
		}
		// a day's programmes of a channel ask for that channel and day again
		ListView day = rebuilt(c -> new LiveChildFragment(c, 1, "2026-12-01")).getView().findViewById(R.id.lv_program);
		waitFor(() -> day.getAdapter() != null && day.getAdapter().getCount() > 0);
	}

	@Test
	public void bookingSavesAndSetsAlarm_cancelRemovesBoth() throws Exception {
		FragmentActivity a = host(LiveYuyueFragment::new);
		ListView lv = a.findViewById(R.id.lv_liveyuyue);
		waitFor(() -> lv.getAdapter() != null);
		AppointDao dao = new AppointDao(a);
		ShadowAlarmManager alarms = shadowOf((AlarmManager) a.getSystemService(Context.ALARM_SERVICE));

		View row = row(lv, "102");
		assertEquals("预约", text(row, R.id.tv_status));
		row.findViewById(R.id.tv_status).performClick();
		assertTrue(dao.isExist(bean("102")));
		assertEquals("已预约", text(row(lv, "102"), R.id.tv_status));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		// Both sides are parsed in the same default time zone, so the check compares the exact
		// trigger instant.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2080-06-01 09:00:00").getTime(),
				alarm.getTriggerAtMs());
		// The alarm's PendingIntent carries the intent that will reach the appointment receiver.
		Intent fired = shadowOf(alarm.operation).getSavedIntent();
		assertEquals("com.garvavia.jincheng.receiver.AppointmentReceiver", fired.getComponent().getClassName());
		LiveListBean booked = (LiveListBean) fired.getSerializableExtra("liveBean");
		assertEquals("太行山文化节开幕式", booked.getLiveName());
		assertTrue(booked.getPlayUrl().endsWith("/live/102.m3u8"));

		// A fresh row is drawn because the earlier view does not reflect the booked state.
		row(lv, "102").findViewById(R.id.tv_status).performClick();
		assertTrue(!dao.isExist(bean("102")));
		assertNull(alarms.getNextScheduledAlarm());
		assertEquals("预约", text(row(lv, "102"), R.id.tv_status));
	}

	@Test
	public void bookingsStayThroughADatabaseUpgrade() {
		Context app = RuntimeEnvironment.getApplication();
		AppointDao dao = new AppointDao(app);
		dao.insert(bean("104"));
		SQLHelper helper = SQLHelper.getInstance(app);
		// Calls onUpgrade directly from VERSION to VERSION + 1 on the open database, then checks
		// that the booking survived it.
		helper.onUpgrade(helper.getWritableDatabase(), SQLHelper.VERSION, SQLHelper.VERSION + 1);
		assertTrue(dao.isExist(bean("104")));
	}

	/** A finger pulling the layout down by dy pixels and letting go. */
	private static void pull(PullToRefreshLayout layout, float dy) {
		long t = SystemClock.uptimeMillis();
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, 10 + dy, 0));
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 50, 10 + dy, 0));
	}

	@Test
	public void bookingRows_alreadyBookedAndTimePast_pullReloads() {
		Context app = RuntimeEnvironment.getApplication();
		LiveListBean news = bean("101");
		news.setLiveName("晋城新闻联播");
		// Stores a booking before the page loads, so row 101 must come up booked.
		new AppointDao(app).insert(news);
		FragmentActivity a = host(LiveYuyueFragment::new);
		ListView lv = a.findViewById(R.id.lv_liveyuyue);
		waitFor(() -> lv.getAdapter() != null);

		View booked = row(lv, "101");
		assertEquals("已预约", text(booked, R.id.tv_status));
		assertTrue(text(booked, R.id.tv_time).startsWith("已延期"));
		View coming = row(lv, "102");
		assertEquals("预约", text(coming, R.id.tv_status));
		// A future programme shows a countdown in days and hours.
		assertTrue(text(coming, R.id.tv_time).matches("还有\\d+天\\d+小时开始"));

		// The reload is detected by a new adapter object, compared by identity.
		ListAdapter first = lv.getAdapter();
		pull((PullToRefreshLayout) a.findViewById(R.id.ptrl_live), 400);
		waitFor(() -> lv.getAdapter() != first);
	}

	@Test
	public void channelsListed_oneOpensItsGuide() {
		FragmentActivity a = host(TVStadioFragment::new);
		ListView lv = a.findViewById(R.id.lv_livestation);
		waitFor(() -> lv.getAdapter() != null);
		assertEquals(3, lv.getAdapter().getCount());
		View radio = lv.getAdapter().getView(2, null, lv);
		assertEquals("晋城交通广播", text(radio, R.id.tv_stadioName));
		// Position 2 is the third channel, which passes Id 3 with its name and stream address.
		lv.performItemClick(radio, 2, 2);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(TVFrequencyProgramActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(3, next.getIntExtra("Id", -1));
		assertEquals("晋城交通广播", next.getStringExtra("name"));
		assertTrue(next.getStringExtra("addressHLSURL").endsWith("/live/fm928.m3u8"));
	}
}
