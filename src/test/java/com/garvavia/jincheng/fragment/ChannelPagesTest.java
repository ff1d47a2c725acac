/*
 * Shows the app's channel fragments inside plain support FragmentActivity hosts backed by the stub
 * server. It checks what each page builds from its replies and which screen each click starts.
 * host commits the fragment at once, next takes and checks the next started intent, pull sends a
 * down, move and up touch sequence, and after2s moves the main looper's clock past the pages'
 * refresh timers. Several tests point static URL fields on Configs at an unused local port or a
 * one-off HttpServer. They restore those fields in finally, because static fields outlive the
 * test.
 */
package com.garvavia.jincheng.fragment;

import static com.garvavia.jincheng.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.example.jwzt_jincheng.R;
import com.garvavia.jincheng.AppTestRunner;
import com.garvavia.jincheng.TestUtil;
import com.garvavia.jincheng.activity.MoreActivity;
import com.garvavia.jincheng.app.Configs;
import com.garvavia.jincheng.bean.ProgramBean;
import com.garvavia.jincheng.bean.ProgrammeBean;
import com.garvavia.jincheng.bean.ProgrammeDetailBean;
import com.garvavia.jincheng.bean.SecondProgramBean;
import com.garvavia.jincheng.utils.DialogUtils;
import com.garvavia.jincheng.view.PullToRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.function.Function;

@RunWith(AppTestRunner.class)
public class ChannelPagesTest {

	/**
	 * Package prefix of the started activities, so next can compare full class names.
	 */
	static final String ACT = "com.garvavia.jincheng.activity.";

	/** A plain support FragmentActivity showing the fragment that page makes for it. */
	static FragmentActivity host(Function<Context, Fragment> page) {
		FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		// commitNow runs the transaction before host returns, so the fragment's views can be
		// looked up at once.
		a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page.apply(a)).commitNow();
		return a;
	}

	static ProgramBean channel(String name, String menuUrl) {
		ProgramBean b = new ProgramBean();
		b.setName(name);
		b.setMenuUrl(menuUrl);
		return b;
	}

	/**
	 * Passes the node id under "arg"; the tests pick data by it, for example 840 gives two
	 * sections and 8103 gives none.
	 */
	static DefaultFragment defaultPage(Context c, String nodeId) {
		DefaultFragment f = new DefaultFragment(c);
		Bundle args = new Bundle();
		args.putString("arg", nodeId);
		f.setArguments(args);
		return f;
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** The next screen the activity started, checked to be cls. */
	static Intent next(FragmentActivity a, String cls) {
		// Robolectric hands out each started intent once, so repeated calls check the screens in
		// the order they were started; no started screen gives null and the assertion fails.
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(ACT + cls, i.getComponent().getClassName());
		return i;
	}

	/** A finger pulling the layout down by dy pixels and letting go. */
	static void pull(PullToRefreshLayout layout, float dy) {
		long t = SystemClock.uptimeMillis();
		// The touch starts at y 10 and moves by dy, so 400 pulls down to refresh and -400 pulls up
		// to load more.
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, 10 + dy, 0));
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 50, 10 + dy, 0));
	}

	/** Lets the pages' 2 s refresh timers run. */
	static void after2s() {
		// 2100 ms is 100 ms past the 2 s timers, so they have fired when this returns.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
	}

	@Test
	public void onDemandTab_groupsFromServer_gridOpensProgramme_moreGetsTheGroup() {
		// head counts the header rows above the groups: 1 for the tab and 0 for the home copy, so
		// the groups sit at head and head + 1.
		for (int head : new int[] { 1, 0 }) {
			// the tab (with a header above the groups), then the same page inside home
			FragmentActivity a = host(head == 1 ? DemondFragment::new : IndexDemondFragment::new);
			LinearLayout ll = a.findViewById(R.id.ll);
			// Header plus two groups: the tab waits for 3 children and the home copy for 2.
			waitFor(() -> ll.getChildCount() == head + 2);
			View news = ll.getChildAt(head), shows = ll.getChildAt(head + 1);
			assertEquals("新闻资讯", text(news, R.id.tv_title));
			assertEquals("综艺娱乐", text(shows, R.id.tv_title));
			// Only the first group is expected to show a more link; it is clicked below.
			assertEquals(View.GONE, shows.findViewById(R.id.tv_more).getVisibility());

			GridView gv = news.findViewById(R.id.gv_shzhpd);
			assertEquals(7, gv.getAdapter().getCount());
			// Position 0 of the first group's grid should open the programme screen with that item
			// as the bean.
			gv.performItemClick(null, 0, 0);
			assertEquals("晋城新闻", ((ProgrammeBean) next(a, "DemondSecondActivity").getSerializableExtra("bean")).getName());

			news.findViewById(R.id.tv_more).performClick();
			Intent more = next(a, "MoreDianBoActivity");
			assertEquals("新闻资讯", more.getStringExtra("title"));
			// The more screen gets the group's whole list, the same 7 items as the grid.
			assertEquals(7, ((List<?>) more.getSerializableExtra("list")).size());
		}
	}

	@Test
	public void onDemandTab_pullUpAtTheEnd_leavesPullDownRefreshing_eachGroupOnce() {
		for (int head : new int[] { 1, 0 }) {
			FragmentActivity a = host(head == 1 ? DemondFragment::new : IndexDemondFragment::new);
			LinearLayout ll = a.findViewById(R.id.ll);
			waitFor(() -> ll.getChildCount() == head + 2);
			PullToRefreshLayout p = a.findViewById(R.id.ptrl_dianbo);
			ScrollView sv = (ScrollView) ll.getParent();
			// Scrolls to the bottom so the pull up happens at the end of the content.
			sv.scrollTo(0, ll.getHeight());
			pull(p, -400);
			// A pull up at the end must not leave the loading text on screen.
			assertFalse(TestUtil.screenText(p).contains("正在加载..."));
			sv.scrollTo(0, 0);
			// Keeps the old last row so the wait below can tell that rows were built anew.
			View last = ll.getChildAt(ll.getChildCount() - 1);
			pull(p, 400);
			// the groups are asked for again and shown anew, each once
			waitFor(() -> ll.getChildCount() == head + 2 && ll.getChildAt(ll.getChildCount() - 1) != last);
			// Lets the refresh timer end so the success text shows; the count check then shows no
			// group was added twice.
			after2s();
			assertTrue(TestUtil.screenText(p).contains("刷新成功"));
			assertEquals(head + 2, ll.getChildCount());
			assertEquals("新闻资讯", text(ll.getChildAt(head), R.id.tv_title));
			assertEquals("综艺娱乐", text(ll.getChildAt(head + 1), R.id.tv_title));
		}
	}

	@Test
	public void newsChannel_bannersGridAndColumns_itemOpensDetail_moreAndSearch() {
		FragmentActivity a = host(c -> new NewsFragment(c, channel("资讯", "APPURL:1:nodeId=820")));
		LinearLayout columns = a.findViewById(R.id.ll_addView);
		GridView focus = a.findViewById(R.id.gv_focus);
		// Waits until the columns, the grid adapter and the banner pager all exist before checking
		// any of them.
		waitFor(() -> columns.getChildCount() == 2 && focus.getAdapter() != null
				&& a.findViewById(R.id.pager) != null);
		// column 1: banners; column 2: the grid under them (4 items); columns 3 and 4 below
		assertEquals("太行山文化节开幕在即", text(a.getWindow().getDecorView(), R.id.title));
		// One indicator point for each of the 3 banners.
		assertEquals(3, ((LinearLayout) a.findViewById(R.id.points)).getChildCount());
		assertEquals(4, focus.getAdapter().getCount());
		assertEquals("民生", text(columns.getChildAt(0), R.id.tv_programName));
		assertEquals("文体", text(columns.getChildAt(1), R.id.tv_programName));

		focus.performItemClick(null, 0, 0);
		ProgrammeDetailBean item = (ProgrammeDetailBean) next(a, "DemondDetailActivity").getSerializableExtra("programmeBean");
		assertEquals("市委常委会召开扩大会议", item.getName());
		// The item's play address comes back prefixed with Configs.BASE_URL.
		assertEquals(Configs.BASE_URL + "/video/82201.mp4", item.getPlayUrl());

		columns.getChildAt(0).findViewById(R.id.tv_more).performClick();
		Intent more = next(a, "MoreActivity");
		// The first column's more link passes the column id "823" and its name.
		assertEquals("823", more.getStringExtra("id"));
		assertEquals("民生", more.getStringExtra("title"));

		a.findViewById(R.id.ll_search).performClick();
		next(a, "SearchActivity");
	}

	@Test
	public void bannersOpenEventPage_webPage_orDetail() {
		FragmentActivity a = host(c -> new NewsFragment(c, channel("资讯", "APPURL:1:nodeId=820")));
		waitFor(() -> a.findViewById(R.id.pager) != null);
		ViewPager pager = a.findViewById(R.id.pager);
		String[] opens = { "YouJinXiActivity", "BianMingActivity", "DemondDetailActivity" };
		for (int i = 0; i < 3; i++) {
			// positions wrap onto the banners: 3 + i shows banner i
			View page = (View) pager.getAdapter().instantiateItem(pager, 3 + i);
			page.performClick();
			Intent open = next(a, opens[i]);
			// Banner 0 opens the event page with a full URL, banner 1 a web page with title and
			// URL, and banner 2 the detail screen with its bean.
			if (i == 0) {
				assertEquals(Configs.BASE_URL + "/page/youjinxi?id=1", open.getStringExtra("url"));
			} else if (i == 1) {
				assertEquals("晋城入选全国文明城市", open.getStringExtra("title"));
				assertEquals(Configs.BASE_URL + "/page/content?id=82102", open.getStringExtra("url"));
			} else {
				assertEquals(82103, ((ProgrammeDetailBean) open.getSerializableExtra("programmeBean")).getId());
			}
		}
	}

	@Test
	public void picksAndPlainChannel_pageSizesPerRole_moreOnlyOverSix() {
		FragmentActivity picks = host(c -> new JinXuanFragment(c, channel("精选", "APPURL:1:nodeId=830")));
		LinearLayout cols = picks.findViewById(R.id.ll_addView);
		GridView focus = picks.findViewById(R.id.gv_focus);
		waitFor(() -> cols.getChildCount() == 1 && focus.getAdapter() != null);
		// the picks' grid asks for 6 (要闻 has 5), later columns for 4
		assertEquals(5, focus.getAdapter().getCount());
		assertEquals(4, ((GridView) cols.getChildAt(0).findViewById(R.id.gv_news)).getAdapter().getCount());

		FragmentActivity plain = host(c -> defaultPage(c, "840"));
		LinearLayout sections = plain.findViewById(R.id.ll_addView);
		waitFor(() -> sections.getChildCount() == 2);
		View minsheng = sections.getChildAt(0), wenti = sections.getChildAt(1);
		GridView gv = minsheng.findViewById(R.id.gvcw);
		// The first section's grid holds 6 items and shows more, and the second hides it; position
		// 5 opens the sixth item.
		assertEquals(6, gv.getAdapter().getCount());
		assertEquals(View.VISIBLE, minsheng.findViewById(R.id.tv_more).getVisibility());
		assertEquals(View.GONE, wenti.findViewById(R.id.tv_more).getVisibility());
		gv.performItemClick(null, 5, 5);
		assertEquals("新建公园年底开放",
				((ProgrammeDetailBean) next(plain, "DemondDetailActivity").getSerializableExtra("programmeBean")).getName());
	}

	@Test
	public void topics_listed_oneOpensItsPage() {
		// Topic channel address: the "APPURL:5," prefix followed by Configs.secondProgramUrl
		// filled with node 850.
		String url = "APPURL:5," + String.format(Configs.secondProgramUrl, "850");
		FragmentActivity a = host(c -> new ZhuanTiFragment(c, channel("独家策划", url)));
		ListView lv = a.findViewById(R.id.lv_zhuantiList);
		waitFor(() -> lv.getAdapter() != null);
		assertEquals(2, lv.getAdapter().getCount());
		assertEquals("晋城国际马拉松", text(lv.getAdapter().getView(1, null, lv), R.id.date));
		lv.performItemClick(null, 1, 1);
		SecondProgramBean topic = (SecondProgramBean) next(a, "ZhuantiSecondActivity").getSerializableExtra("secondbean");
		assertEquals("852", topic.getId());
	}

	@Test
	public void emptyLists_showNothing() {
		FragmentActivity plain = host(c -> defaultPage(c, "8103"));
		String topics = "APPURL:5," + String.format(Configs.secondProgramUrl, "8103");
		FragmentActivity zt = host(c -> new ZhuanTiFragment(c, channel("独家策划", topics)));
		// An empty reply gives no event to wait for, so the test settles a fixed 500 ms and then
		// checks that nothing was added.
		TestUtil.settle(500);
		assertEquals(0, ((LinearLayout) plain.findViewById(R.id.ll_addView)).getChildCount());
		// With no topics the list never gets an adapter.
		assertNull(((ListView) zt.findViewById(R.id.lv_zhuantiList)).getAdapter());
	}

	@Test
	public void noNetwork_refreshFails() throws Exception {
		// Loads three pages with working addresses first, so each has content to keep when its
		// refresh fails.
		FragmentActivity plain = host(c -> defaultPage(c, "840"));
		LinearLayout sections = plain.findViewById(R.id.ll_addView);
		waitFor(() -> sections.getChildCount() == 2);
		FragmentActivity tab = host(DemondFragment::new);
		LinearLayout ll = tab.findViewById(R.id.ll);
		waitFor(() -> ll.getChildCount() == 3);
		MoreActivity more = Robolectric.buildActivity(MoreActivity.class,
				new Intent().putExtra("id", "823").putExtra("title", "民生")).setup().get();
		GridView pgv = more.findViewById(R.id.pgv);
		waitFor(() -> pgv.getAdapter() != null);

		// Saves the real addresses so the finally block can restore them for later tests.
		String second = Configs.secondProgramUrl, dianbo = Configs.urlDiaoBo, items = Configs.manuscriptUrl;
		String dead = "http://127.0.0.1:" + deadPort() + "/api/";
		try {
			Configs.secondProgramUrl = dead + "secondProgram?nodeId=%s";
			Configs.urlDiaoBo = dead + "dianbo";
			Configs.manuscriptUrl = dead + "manuscript?nodeId=%s&page=%s&pageSize=%s";
			PullToRefreshLayout p1 = plain.findViewById(R.id.ptrl_default);
			PullToRefreshLayout p2 = tab.findViewById(R.id.ptrl_dianbo);
			PullToRefreshLayout p3 = more.findViewById(R.id.ptrl_more);
			for (PullToRefreshLayout p : List.of(p1, p2, p3)) {
				pull(p, 400);
			}
			// settle lets the failed requests return, then after2s lets the refresh timers show
			// their result.
			TestUtil.settle(300);
			after2s();
			for (PullToRefreshLayout p : List.of(p1, p2, p3)) {
				assertTrue(TestUtil.screenText(p).contains("刷新失败"));
			}
			// the channel and the column keep what they show; the on-demand tab has only its header
			assertEquals(2, sections.getChildCount());
			// The column keeps its 10 loaded items after the failed refresh.
			assertEquals(10, pgv.getAdapter().getCount());
			// The on-demand tab clears its groups on failure and keeps only its header.
			assertEquals(1, ll.getChildCount());
		} finally {
			Configs.secondProgramUrl = second;
			Configs.urlDiaoBo = dianbo;
			Configs.manuscriptUrl = items;
		}
	}

	@Test
	public void homeMadeByTheFramework_withOneChannelFromTheServer_showsThatChannel() throws Exception {
		// Menu reply with exactly one channel, so the nav strip should get one button.
		byte[] one = "{\"menu\":[{\"name\":\"本地\",\"menuUrl\":\"APPURL:1:nodeId=840\",\"chanlStatus\":\"1\"}]}"
				.getBytes("utf-8");
		com.sun.net.httpserver.HttpServer menu = com.sun.net.httpserver.HttpServer
				.create(new java.net.InetSocketAddress("127.0.0.1", 0), 0);
		menu.createContext("/", x -> {
			// The content length is set to the body's length, and closing the exchange ends the
			// reply.
			x.sendResponseHeaders(200, one.length);
			x.getResponseBody().write(one);
			x.close();
		});
		menu.start();
		String program = Configs.programUrl;
		try {
			Configs.programUrl = "http://127.0.0.1:" + menu.getAddress().getPort() + "/program";
			// the framework makes home anew through its no-argument constructor
			FragmentActivity a = host(c -> new IndexFragment());
			waitFor(() -> a.findViewById(R.id.ll_addView) != null
					&& ((LinearLayout) a.findViewById(R.id.ll_addView)).getChildCount() == 2);
			RadioGroup strip = a.findViewById(R.id.rg_nav_content);
			// One button for the one channel in the reply.
			assertEquals(1, strip.getChildCount());
			assertEquals("本地", ((TextView) strip.getChildAt(0)).getText().toString());
			((LinearLayout) a.findViewById(R.id.ll_addView)).getChildAt(0).findViewById(R.id.tv_more).performClick();
			assertEquals("民生", next(a, "MoreActivity").getStringExtra("title"));
		} finally {
			Configs.programUrl = program;
			// Stops the server after the address is restored, whether or not the assertions
			// passed.
			menu.stop(0);
		}
	}

	@Test
	public void homeLeftBeforeItsChannelsArrive_buildsNoTabs() {
		FragmentActivity a = host(IndexFragment::new);
		Fragment home = a.getSupportFragmentManager().getFragments().get(0);
		// Removes home before its menu reply arrives; the reply is still handled, as the stored
		// channels show.
		a.getSupportFragmentManager().beginTransaction().remove(home).commitNow();
		com.garvavia.jincheng.topnewgrid.dao.ChannelDao dao = new com.garvavia.jincheng.topnewgrid.dao.ChannelDao(a);
		// the channels are stored as the reply is handled
		waitFor(() -> !dao.getUserChannles().isEmpty());
		// The removed fragment has no activity, and handling the reply must not have built tabs on
		// it or crashed.
		assertNull(home.getActivity());
	}

	@Test
	public void plainChannelAndTopics_madeAnewWithTheirActivity_stillOpenTheirScreens() {
		String topics = "APPURL:5," + String.format(Configs.secondProgramUrl, "850");
		ActivityController<FragmentActivity> c = Robolectric.buildActivity(FragmentActivity.class).setup();
		c.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, defaultPage(c.get(), "840"))
				.add(android.R.id.content, new ZhuanTiFragment(c.get(), channel("独家策划", topics))).commitNow();
		// recreate destroys the activity and builds a new one, and the framework restores both
		// fragments into it, so views are looked up in the new activity.
		FragmentActivity a = c.recreate().get();
		LinearLayout sections = a.findViewById(R.id.ll_addView);
		ListView lv = a.findViewById(R.id.lv_zhuantiList);
		waitFor(() -> sections.getChildCount() == 2 && lv.getAdapter() != null);
		sections.getChildAt(0).findViewById(R.id.tv_more).performClick();
		assertEquals("民生", next(a, "MoreActivity").getStringExtra("title"));
		lv.performItemClick(null, 1, 1);
		assertEquals("852", ((SecondProgramBean) next(a, "ZhuantiSecondActivity").getSerializableExtra("secondbean")).getId());
	}

	@Test
	public void onDemandTab_viewMadeAgain_showsItsHeaderAndGroups() {
		FragmentActivity a = host(DemondFragment::new);
		waitFor(() -> ((LinearLayout) a.findViewById(R.id.ll)).getChildCount() == 3);
		Fragment tab = a.getSupportFragmentManager().getFragments().get(0);
		// Detach then attach destroys the tab's view and creates it again while keeping the same
		// fragment instance.
		a.getSupportFragmentManager().beginTransaction().detach(tab).commitNow();
		a.getSupportFragmentManager().beginTransaction().attach(tab).commitNow();
		LinearLayout ll = a.findViewById(R.id.ll);
		waitFor(() -> ll.getChildCount() == 3);
		assertEquals("新闻资讯", text(ll.getChildAt(1), R.id.tv_title));
		assertEquals("综艺娱乐", text(ll.getChildAt(2), R.id.tv_title));
	}

	@Test
	public void newsAndPicks_bannersStopTurningOnceTheirPageIsGone() {
		FragmentActivity news = host(c -> new NewsFragment(c, channel("资讯", "APPURL:1:nodeId=820")));
		FragmentActivity picks = host(c -> new JinXuanFragment(c, channel("精选", "APPURL:1:nodeId=830")));
		ViewPager[] pagers = new ViewPager[2];
		int i = 0;
		for (FragmentActivity a : List.of(news, picks)) {
			waitFor(() -> a.findViewById(R.id.pager) != null);
			pagers[i++] = a.findViewById(R.id.pager);
			Fragment page = a.getSupportFragmentManager().getFragments().get(0);
			a.getSupportFragmentManager().beginTransaction().remove(page).commitNow();
		}
		// Positions taken after both pages are removed; they must not change from here on.
		int first = pagers[0].getCurrentItem(), second = pagers[1].getCurrentItem();
		// the banners turn every 5 s, the first turn after 1 s
		TestUtil.settle(6500);
		assertEquals(first, pagers[0].getCurrentItem());
		assertEquals(second, pagers[1].getCurrentItem());
	}

	@Test
	public void coverGirls_noneOrNoNetwork_closeTheLoadingDialogAndSaySo() throws Exception {
		String list = Configs.urlCoverGirl;
		String dead = "http://127.0.0.1:" + deadPort() + "/api/coverGirl?nodeId=%s&page=%s&pageSize=%s";
		try {
			// First the real list address, which has nothing for node 9999, then an address with
			// no server.
			for (String url : new String[] { list, dead }) {
				Configs.urlCoverGirl = url;
				// Closes any loading dialog left from the previous round before the page opens its
				// own.
				DialogUtils.dismisLoadingDialog();
				host(c -> new CoverGoddesFragment(c, channel("封面女神", "APPURL:1,list?nodeId=9999"), null));
				// Comparing references works because url is taken from the same array that holds
				// list.
				String told = url == list ? "没有更多数据" : "网络连接错误";
				waitFor(() -> told.equals(ShadowToast.getTextOfLatestToast()));
				assertFalse(ShadowDialog.getLatestDialog().isShowing());
			}
		} finally {
			Configs.urlCoverGirl = list;
		}
	}

	static int deadPort() throws java.io.IOException {
		// Binds a free port and closes it on return, so a request to that port finds no listener.
		try (java.net.ServerSocket s = new java.net.ServerSocket(0)) {
			return s.getLocalPort();
		}
	}
}
