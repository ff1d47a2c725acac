package com.garvavia.jincheng.activity;

import static com.garvavia.jincheng.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.webkit.WebView;
import android.widget.AdapterView;

import com.example.jwzt_jincheng.R;
import com.garvavia.jincheng.AppTestRunner;
import com.garvavia.jincheng.TestUtil;
import com.garvavia.jincheng.app.Configs;
import com.garvavia.jincheng.bean.MainDataBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

@RunWith(AppTestRunner.class)
public class StationActivitiesTest {

	@Before
	public void setUp() {
		// the web pages send the device id
		shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE))
				.setDeviceId("860000000000001");
	}

	static String fetch(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	static String text(Activity a) {
		return TestUtil.screenText(a.getWindow().getDecorView());
	}

	/** Starts the activity, waits until its list or grid has count rows, clicks the row at click. */
	static Intent clickRow(Activity a, int listId, int count, int click) {
		AdapterView<?> list = a.findViewById(listId);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
		TestUtil.settle(50);
		shadowOf(list).performItemClick(click);
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void noticesOpenTheirDetail_eventsOpenTheirPage() throws Exception {
		HuoDongActivity notices = Robolectric.buildActivity(HuoDongActivity.class).setup().get();
		Intent detail = clickRow(notices, R.id.lv, 2, 0);
		assertTrue(text(notices).contains("新春晚会报名开始"));
		assertEquals(ShowDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("9001", ((MainDataBean) detail.getSerializableExtra("bean")).getId());

		Intent list = new Intent().putExtra("url", Configs.BASE_URL + "/api/manuscript?nodeId=705&page=1&pageSize=20");
		HuoDongListActivity events = Robolectric.buildActivity(HuoDongListActivity.class, list).setup().get();
		Intent open = clickRow(events, R.id.lv_youjinxiList, 3, 1);
		assertTrue(text(events).contains("全市广场舞大赛"));
		assertEquals("晋城山水摄影展", open.getStringExtra("title"));
		HuodongDetailsActivity page = Robolectric.buildActivity(HuodongDetailsActivity.class, open).setup().get();
		String url = shadowOf((WebView) page.findViewById(R.id.wb_showweb)).getLastLoadedUrl();
		assertEquals(open.getStringExtra("url"), url);
		assertTrue(fetch(url).contains("12 月 10 日起在市文化馆展出"));
		assertTrue(text(page).contains("晋城山水摄影展"));
	}

	@Test
	public void servicesGridOpensAServicePage() throws Exception {
		BMServiceActivity grid = Robolectric.buildActivity(BMServiceActivity.class).setup().get();
		Intent open = clickRow(grid, R.id.gv_program, 4, 1);
		assertTrue(text(grid).contains("违章查询"));
		assertEquals("公交查询", open.getStringExtra("title"));
		grid.findViewById(R.id.img_show).performClick();
		assertEquals("便民服务热线 12345", shadowOf(grid).getNextStartedActivity().getStringExtra("title"));

		BianMingActivity page = Robolectric.buildActivity(BianMingActivity.class, open).setup().get();
		String url = shadowOf((WebView) page.findViewById(R.id.wb_showweb)).getLastLoadedUrl();
		assertTrue(fetch(url).contains("首班 6:00"));
		assertTrue(text(page).contains("公交查询"));
	}

	@Test
	public void emptyListsShowNoRows() {
		Intent empty = new Intent().putExtra("url", Configs.BASE_URL + "/api/manuscript?nodeId=799&page=1&pageSize=20");
		HuoDongListActivity events = Robolectric.buildActivity(HuoDongListActivity.class, empty).setup().get();
		TestUtil.settle(500);
		assertNull(((AdapterView<?>) events.findViewById(R.id.lv_youjinxiList)).getAdapter());
	}
}
