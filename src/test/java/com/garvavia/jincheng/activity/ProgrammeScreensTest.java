/*
 * Robolectric tests for the programme screens: a programme's episode grid, the "more" grids of a
 * group and of a column, and a topic page of columns, all fed by the stub station server. Each
 * test builds an activity with start. It then uses waitFor until the network answer fills an
 * adapter, drives the UI with synthetic touches, clicks and looper time, and reads the next
 * started activity's extras to check where a click leads. Paging goes through PullToRefreshLayout:
 * pull sends a down, move and up gesture, and timersRun lets delayed posts pass, so one pull is
 * usually followed by timersRun before the next. Failure cases point Configs URLs at a closed
 * local port and restore them in finally, because those fields are static and later tests read
 * them.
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
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.example.jwzt_jincheng.R;
import com.garvavia.jincheng.AppTestRunner;
import com.garvavia.jincheng.TestUtil;
import com.garvavia.jincheng.app.Configs;
import com.garvavia.jincheng.bean.ProgrammeBean;
import com.garvavia.jincheng.bean.ProgrammeDetailBean;
import com.garvavia.jincheng.bean.SecondProgramBean;
import com.garvavia.jincheng.view.PullToRefreshLayout;
import com.garvavia.jincheng.weight.CustomProgressDialog;
import com.garvavia.stubserver.StationServer;
import com.umeng.socialize.ShareAction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(AppTestRunner.class)
public class ProgrammeScreensTest {

	/**
	 * Builds a programme for an intent extra; nodePics gets a single empty string, so the list is
	 * not empty but names no picture.
	 */
	static ProgrammeBean programme(int id, String name) {
		ProgrammeBean b = new ProgrammeBean();
		b.setId(id);
		b.setName(name);
		b.setNodePics(new ArrayList<String>(Arrays.asList("")));
		return b;
	}

	static <T extends Activity> T start(Class<T> cls, Intent extras) {
		// setup() runs create, start, postCreate, resume and visible, so the requests made in
		// onCreate have been sent when this returns, though their answers may come later.
		return Robolectric.buildActivity(cls, extras).setup().get();
	}

	/**
	 * The two extras MoreActivity is started with: the column id as a string and the title the
	 * tests expect in tv_title.
	 */
	static Intent more(String id, String title) {
		return new Intent().putExtra("id", id).putExtra("title", title);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static Intent next(Activity a, Class<?> cls) {
		// getNextStartedActivity takes the intent off the shadow's queue, so successive calls see
		// successive starts.
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(cls.getName(), i.getComponent().getClassName());
		return i;
	}

	static String detailName(Activity a) {
		// Expects the last click to have started DemondDetailActivity and returns the name of the
		// ProgrammeDetailBean it was given under programmeBean.
		return ((ProgrammeDetailBean) next(a, DemondDetailActivity.class).getSerializableExtra("programmeBean")).getName();
	}

	/** Pulls the layout down (dy > 0) or up (dy < 0), lets go, and lets the pull's timers run out. */
	static void pull(PullToRefreshLayout layout, float dy) {
		long t = SystemClock.uptimeMillis();
		// A pull down starts at y 10 and moves to 410, and a pull up starts at 300 and moves to
		// -100: a 400-pixel drag either way.
		float y = dy > 0 ? 10 : 300;
		// All three events share downTime t and are 50 ms apart in event time at x 50; they go
		// straight to the layout, not through the window.
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y, 0));
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, y + dy, 0));
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 50, y + dy, 0));
	}

	static void timersRun() {
		// A 300 ms settle lets the request started by the release answer, then 3.1 s of
		// main-looper time runs any delayed posts up to that length.
		TestUtil.settle(300);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
	}

	/** Shows the grid's last item (after a layout pass), where a pull up loads more. */
	static void toEnd(GridView gv) {
		// Selecting position count - 1 brings the last item into view, and the 100 ms idle runs
		// the layout pass that applies it; an empty adapter would give -1.
		gv.setSelection(gv.getAdapter().getCount() - 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	static void toBottom(ScrollView sv) {
		// ScrollView clamps scrollTo to its maximum, so scrolling by the child's full height lands
		// at the bottom.
		sv.scrollTo(0, sv.getChildAt(0).getHeight());
	}

	/** Whether a screen's loading dialog is still up. */
	static boolean loading() {
		// Only the most recent dialog is checked, so a progress dialog shown before another dialog
		// is not seen here.
		Dialog d = ShadowDialog.getLatestDialog();
		return d instanceof CustomProgressDialog && d.isShowing();
	}

	/** The address url on a port of this machine where no server listens. */
	static String down(String url) throws IOException {
		// Port 0 lets the system choose a free port, which is closed again when the try block
		// ends. Only the stub server's base URL is replaced, so the path and query stay.
		try (ServerSocket s = new ServerSocket(0)) {
			return url.replace(StationServer.get().baseUrl(), "http://127.0.0.1:" + s.getLocalPort());
		}
	}

	@Test
	public void episodes_pagedByPullUpAndDown_oneOpensDetail_share() {
		// Programme 8101 is one for which the stub server answers six episodes on page one and two
		// more on page two, as the waits below expect.
		Intent in = new Intent().putExtra("bean", programme(8101, "新闻夜班车"));
		DemondSecondActivity a = start(DemondSecondActivity.class, in);
		GridView gv = a.findViewById(R.id.gv_wqhg);
		// The list is fetched asynchronously, so the test polls until the adapter exists and holds
		// the first page.
		waitFor(() -> gv.getAdapter() != null && gv.getAdapter().getCount() == 6);
		assertEquals("新闻夜班车", text(a, R.id.tv_demondName));
		assertEquals("2026-12-08", text(a, R.id.tv_updateTime));

		PullToRefreshLayout ptrl = a.findViewById(R.id.ptrl_jingxuan);
		ScrollView sv = a.findViewById(R.id.scv_demond);
		// The scroll view is put at its bottom, which is where a pull up asks for the next page.
		toBottom(sv);
		pull(ptrl, -400);
		// The second page is appended to the first: 6 + 2 = 8.
		waitFor(() -> gv.getAdapter().getCount() == 8);
		// Lets the layout finish its load state before the grid is clicked and pulled again.
		timersRun();
		// Position 7 is the last episode of the second page.
		gv.performItemClick(null, 7, 7);
		assertEquals("新闻夜班车 12月01日", detailName(a));

		// The refresh installs a new adapter, so keeping the old one lets the wait below detect it
		// by identity rather than by count.
		ListAdapter first = gv.getAdapter();
		sv.scrollTo(0, 0);
		// A pull down at the top reloads page one, which brings the grid back to 6 episodes.
		pull(ptrl, 400);
		waitFor(() -> gv.getAdapter() != first);
		assertEquals(6, gv.getAdapter().getCount());

		a.findViewById(R.id.iv_share).performClick();
		// The share button shows a PopupWindow, and the shadow application keeps the latest one.
		PopupWindow share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(share.isShowing());
		((GridView) share.getContentView().findViewById(R.id.share_gridview)).performItemClick(null, 2, 2);
		// The recorded share text starts with the platform that sits at grid position 2.
		assertTrue(ShareAction.getLastShare().startsWith("WEIXIN|"));
	}

	@Test
	public void moreOfAGroup_showsAllItIsHanded_oneOpensItsEpisodes() {
		// Eight programmes with ids 9900 to 9907 are handed over in the intent, not fetched, so
		// the grid is checked without waitFor.
		ArrayList<ProgrammeBean> group = new ArrayList<ProgrammeBean>();
		for (int i = 0; i < 8; i++) {
			group.add(programme(9900 + i, "节目" + i));
		}
		MoreDianBoActivity a = start(MoreDianBoActivity.class, new Intent().putExtra("list", group).putExtra("title", "新闻资讯"));
		assertEquals("新闻资讯", text(a, R.id.tv_title));
		GridView gv = a.findViewById(R.id.gv_more);
		assertEquals(8, gv.getAdapter().getCount());
		gv.performItemClick(null, 7, 7);
		// The last cell opens DemondSecondActivity with its programme as the bean extra: 9900 + 7
		// = 9907.
		assertEquals(9907, ((ProgrammeBean) next(a, DemondSecondActivity.class).getSerializableExtra("bean")).getId());
	}

	@Test
	public void moreOfAColumn_pagedByPullUp_oneOpensDetail() {
		// The server answers ten items on page one for column 823 and two on page two, as the
		// waits show.
		MoreActivity a = start(MoreActivity.class, more("823", "民生"));
		assertEquals("民生", text(a, R.id.tv_title));
		GridView gv = a.findViewById(R.id.pgv);
		waitFor(() -> gv.getAdapter() != null && gv.getAdapter().getCount() == 10);
		// The grid must show its last item before the pull up counts as load-more.
		toEnd(gv);
		pull((PullToRefreshLayout) a.findViewById(R.id.ptrl_more), -400);
		waitFor(() -> gv.getAdapter().getCount() == 12);
		// Position 11 is the last of the twelve items, taken from the second page.
		gv.performItemClick(null, 11, 11);
		assertEquals("农贸市场升级改造", detailName(a));
	}

	@Test
	public void topicPage_columnsAndTheirItems_itemOpensDetail_moreOpensColumn() {
		SecondProgramBean topic = new SecondProgramBean();
		topic.setId("851");
		topic.setName("太行山文化节");
		topic.setNodePics(Arrays.asList(""));
		// Topic 851 yields two columns, and each becomes a child of ll_addView with its own title,
		// grid and more link.
		ZhuantiSecondActivity a = start(ZhuantiSecondActivity.class, new Intent().putExtra("secondbean", topic));
		assertEquals("太行山文化节", text(a, R.id.tv_title));
		LinearLayout cols = a.findViewById(R.id.ll_addView);
		waitFor(() -> cols.getChildCount() == 2);
		View second = cols.getChildAt(1);
		assertEquals("文化展演", ((TextView) second.findViewById(R.id.tv_programName)).getText().toString());
		GridView gv = second.findViewById(R.id.gvcw);
		assertEquals(2, gv.getAdapter().getCount());
		gv.performItemClick(null, 1, 1);
		assertEquals("泽州秧歌专场", detailName(a));
		second.findViewById(R.id.tv_more).performClick();
		// The second column's more link opens MoreActivity with that column's id as a string
		// extra.
		assertEquals("8512", next(a, MoreActivity.class).getStringExtra("id"));

		// an earlier load's answer that comes after the columns are shown adds no second set
		a.initDataNetOnFinish("[]", Configs.manuscriptCode, 0);
		// Gives any work posted by the late answer time to run before the children are counted.
		TestUtil.settle(100);
		assertEquals(2, cols.getChildCount());
	}

	@Test
	public void textOnlyItems_openTheirDetailWithoutAVideo() {
		// Column 8521 holds three text-only items.
		MoreActivity more = start(MoreActivity.class, more("8521", "赛事快讯"));
		GridView gv = more.findViewById(R.id.pgv);
		waitFor(() -> gv.getAdapter() != null && gv.getAdapter().getCount() == 3);
		gv.performItemClick(null, 0, 0);
		ProgrammeDetailBean bean = (ProgrammeDetailBean) next(more, DemondDetailActivity.class).getSerializableExtra("programmeBean");
		assertEquals("赛后道路恢复通行", bean.getName());
		// A text-only item has no play URL, so the detail bean carries null.
		assertNull(bean.getPlayUrl());

		SecondProgramBean topic = new SecondProgramBean();
		topic.setId("852");
		topic.setName("晋城国际马拉松");
		// Unlike 851, topic 852 has no nodePics set; it yields one column that holds the same text
		// item.
		ZhuantiSecondActivity zt = start(ZhuantiSecondActivity.class, new Intent().putExtra("secondbean", topic));
		LinearLayout cols = zt.findViewById(R.id.ll_addView);
		waitFor(() -> cols.getChildCount() == 1);
		((GridView) cols.getChildAt(0).findViewById(R.id.gvcw)).performItemClick(null, 0, 0);
		assertEquals("赛后道路恢复通行", detailName(zt));
	}

	@Test
	public void failedRequests_closeTheDialogAndSaySo_aFailedPageIsAskedAgain() throws IOException {
		// The three static URLs are kept so the finally block can put them back for later tests.
		String manuscript = Configs.manuscriptUrl, columns = Configs.secondProgramUrl, episodes = Configs.urlDianBoProgrammeList;
		try {
			// Only the manuscript URL is broken here, so MoreActivity's first page request fails.
			Configs.manuscriptUrl = down(manuscript);
			MoreActivity more = start(MoreActivity.class, more("823", "民生"));
			waitFor(() -> "网络连接错误".equals(ShadowToast.getTextOfLatestToast()));
			// After the failure the loading dialog must be gone, not left showing.
			assertFalse(loading());
			// nothing came: a pull up asks for no next page
			pull((PullToRefreshLayout) more.findViewById(R.id.ptrl_more), -400);
			timersRun();
			// Nothing loaded, so the pull up only shows the no-more-data toast.
			assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());

			// The reset makes the wait below see ZhuantiSecondActivity's toast rather than the
			// earlier one.
			ShadowToast.reset();
			Configs.secondProgramUrl = down(columns);
			SecondProgramBean topic = new SecondProgramBean();
			topic.setId("851");
			topic.setName("太行山文化节");
			start(ZhuantiSecondActivity.class, new Intent().putExtra("secondbean", topic));
			waitFor(() -> "网络连接错误".equals(ShadowToast.getTextOfLatestToast()));
			assertFalse(loading());

			// The episodes load normally at first; the list URL is broken only after page one has
			// arrived.
			DemondSecondActivity a = start(DemondSecondActivity.class, new Intent().putExtra("bean", programme(8101, "新闻夜班车")));
			GridView gv = a.findViewById(R.id.gv_wqhg);
			waitFor(() -> gv.getAdapter() != null && gv.getAdapter().getCount() == 6);
			ShadowToast.reset();
			Configs.urlDianBoProgrammeList = down(episodes);
			toBottom((ScrollView) a.findViewById(R.id.scv_demond));
			pull((PullToRefreshLayout) a.findViewById(R.id.ptrl_jingxuan), -400);
			waitFor(() -> "网络连接错误".equals(ShadowToast.getTextOfLatestToast()));
			assertFalse(loading());
			// Lets the layout leave its failed-load state before the URL is restored.
			timersRun();
			// the network is back: the next pull up asks for the page that failed
			Configs.urlDianBoProgrammeList = episodes;
			pull((PullToRefreshLayout) a.findViewById(R.id.ptrl_jingxuan), -400);
			// A count of 8 means page 2 was asked for again rather than skipped.
			waitFor(() -> gv.getAdapter().getCount() == 8);
		} finally {
			Configs.manuscriptUrl = manuscript;
			Configs.secondProgramUrl = columns;
			Configs.urlDianBoProgrammeList = episodes;
		}
	}

	@Test
	public void emptyLists_showNothing() {
		// Programme 8201 has no episodes.
		DemondSecondActivity episodes = start(DemondSecondActivity.class,
				new Intent().putExtra("bean", programme(8201, "欢乐大擂台")));
		GridView gv = episodes.findViewById(R.id.gv_wqhg);
		waitFor(() -> gv.getAdapter() != null);
		assertEquals(0, gv.getAdapter().getCount());
		// With no episodes the update time stays an empty string.
		assertEquals("", text(episodes, R.id.tv_updateTime));

		MoreActivity more = start(MoreActivity.class, more("8103", "晋城关注"));
		waitFor(() -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));
		// For an empty first page MoreActivity sets no adapter at all and shows the no-more-data
		// toast.
		assertNull(((GridView) more.findViewById(R.id.pgv)).getAdapter());
		assertFalse(loading());

		SecondProgramBean topic = new SecondProgramBean();
		topic.setId("8103");
		topic.setName("无栏目");
		ZhuantiSecondActivity zt = start(ZhuantiSecondActivity.class, new Intent().putExtra("secondbean", topic));
		// There is no adapter to wait for, so a fixed settle gives the request time to answer
		// before the children are counted.
		TestUtil.settle(300);
		assertEquals(0, ((LinearLayout) zt.findViewById(R.id.ll_addView)).getChildCount());
		assertFalse(loading());
	}

	@Test
	public void lastPage_pullUpAddsNothing() {
		// 2 episodes: page 2 is empty
		DemondSecondActivity episodes = start(DemondSecondActivity.class,
				new Intent().putExtra("bean", programme(802, "太行风光")));
		GridView gv = episodes.findViewById(R.id.gv_wqhg);
		// With 2 episodes on page one, a pull up asks for page 2, which is empty.
		waitFor(() -> gv.getAdapter() != null && gv.getAdapter().getCount() == 2);
		toBottom((ScrollView) episodes.findViewById(R.id.scv_demond));
		pull((PullToRefreshLayout) episodes.findViewById(R.id.ptrl_jingxuan), -400);
		timersRun();
		// The empty second page leaves the count at 2.
		assertEquals(2, gv.getAdapter().getCount());

		// a page shorter than 10 was the last: no request, a toast
		ShadowToast.reset();
		// Column 824 answers three items, fewer than ten, so page one is also the last.
		MoreActivity more = start(MoreActivity.class, more("824", "文体"));
		GridView pgv = more.findViewById(R.id.pgv);
		waitFor(() -> pgv.getAdapter() != null);
		toEnd(pgv);
		pull((PullToRefreshLayout) more.findViewById(R.id.ptrl_more), -400);
		timersRun();
		assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());
		// The pull asked for nothing, so the grid still holds 3 items.
		assertEquals(3, pgv.getAdapter().getCount());
	}
}
