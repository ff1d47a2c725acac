package com.garvavia.jincheng.fragment;

import static com.garvavia.jincheng.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.jwzt_jincheng.R;
import com.garvavia.jincheng.AppTestRunner;
import com.garvavia.jincheng.activity.TVFrequencyProgramActivity;
import com.garvavia.jincheng.bean.LiveListBean;
import com.garvavia.jincheng.topnewgrid.db.AppointDao;
import com.garvavia.jincheng.topnewgrid.db.SQLHelper;
import com.garvavia.jincheng.view.PullToRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.text.SimpleDateFormat;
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
			if (((LiveListBean) ad.getItem(i)).getLiveId().equals(liveId)) {
				return ad.getView(i, null, lv);
			}
		}
		throw new AssertionError("no row " + liveId);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static LiveListBean bean(String liveId) {
		LiveListBean b = new LiveListBean();
		b.setLiveId(liveId);
		return b;
	}

	@Test
	public void liveNowListsTheProgrammesWithTheirStatus_aRowOpensTheRoom() {
		FragmentActivity a = host(LiveliveFragment::new);
		ListView lv = a.findViewById(R.id.lv_live);
		waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 3);
		assertEquals("正在直播", text(row(lv, "101"), R.id.tv_status));
		assertEquals("未开始", text(row(lv, "102"), R.id.tv_status));
		assertEquals("已结束", text(row(lv, "103"), R.id.tv_status));
		lv.performItemClick(null, 0, 0);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals("com.garvavia.jincheng.activity.LiveDetailsActivity", next.getComponent().getClassName());
		assertEquals(((LiveListBean) lv.getAdapter().getItem(0)).getLiveId(),
				((LiveListBean) next.getSerializableExtra("liveBean")).getLiveId());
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
		assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2080-06-01 09:00:00").getTime(),
				alarm.getTriggerAtMs());
		Intent fired = shadowOf(alarm.operation).getSavedIntent();
		assertEquals("com.garvavia.jincheng.receiver.AppointmentReceiver", fired.getComponent().getClassName());
		LiveListBean booked = (LiveListBean) fired.getSerializableExtra("liveBean");
		assertEquals("太行山文化节开幕式", booked.getLiveName());
		assertTrue(booked.getPlayUrl().endsWith("/live/102.m3u8"));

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
		new AppointDao(app).insert(news);
		FragmentActivity a = host(LiveYuyueFragment::new);
		ListView lv = a.findViewById(R.id.lv_liveyuyue);
		waitFor(() -> lv.getAdapter() != null);

		View booked = row(lv, "101");
		assertEquals("已预约", text(booked, R.id.tv_status));
		assertTrue(text(booked, R.id.tv_time).startsWith("已延期"));
		View coming = row(lv, "102");
		assertEquals("预约", text(coming, R.id.tv_status));
		assertTrue(text(coming, R.id.tv_time).matches("还有\\d+天\\d+小时开始"));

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
		lv.performItemClick(radio, 2, 2);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(TVFrequencyProgramActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(3, next.getIntExtra("Id", -1));
		assertEquals("晋城交通广播", next.getStringExtra("name"));
		assertTrue(next.getStringExtra("addressHLSURL").endsWith("/live/fm928.m3u8"));
	}
}
