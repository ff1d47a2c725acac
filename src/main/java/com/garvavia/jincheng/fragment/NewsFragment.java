/*
 * Builds a home page from a node id read out of the menu URL it is given: a rotating banner, a
 * second grid, and a titled grid section for each further program. initData first requests the
 * program list, and its response fans out one content request per program, tagged with the
 * program's index. Results are collected in map until every program has answered; then each list
 * is routed by index. Index 0 feeds the banner, index 1 feeds gv_focus, and later indexes inflate
 * sections into ll_addView. Network callbacks reach the UI only through mHandler messages, and a
 * Timer posts to the same handler to advance the banner every five seconds.
 */
package com.garvavia.jincheng.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.jwzt_jincheng.R;
import com.garvavia.jincheng.activity.DemondDetailActivity;
import com.garvavia.jincheng.activity.MoreActivity;
import com.garvavia.jincheng.activity.SearchActivity;
import com.garvavia.jincheng.adapter.MainGridViewAdapter;
import com.garvavia.jincheng.adapter.TitleImageAdapter;
import com.garvavia.jincheng.app.BaseFragment;
import com.garvavia.jincheng.app.Configs;
import com.garvavia.jincheng.bean.MainDataBean;
import com.garvavia.jincheng.bean.ProgramBean;
import com.garvavia.jincheng.bean.ProgrammeDetailBean;
import com.garvavia.jincheng.bean.SecondProgramBean;
import com.garvavia.jincheng.utils.DialogUtils;
import com.garvavia.jincheng.utils.IsNonEmptyUtils;
import com.garvavia.jincheng.utils.ParseJsonUtils;
import com.garvavia.jincheng.utils.SYStemPrintUtils;
import com.garvavia.jincheng.view.NoInterceptViewPager;
import com.garvavia.jincheng.view.PullToRefreshLayout;
import com.garvavia.jincheng.view.PullableScrollView;
import com.garvavia.jincheng.weight.MyGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 包名:com.garvavia.jincheng.fragment
 * 描述: 首页的FRAGMENT 用于替换首页
 */
@SuppressLint({ "ValidFragment", "UseSparseArrays", "InflateParams" })
public class NewsFragment extends BaseFragment implements
		ViewPager.OnPageChangeListener, NoInterceptViewPager.ScrollVerticalListener {
	// Set by the two-argument constructor; when the framework rebuilds the fragment with the
	// no-argument constructor it is null until onCreateView falls back to the activity.
	private Context mContext;

	private View view;

	// 首页轮播图
	private NoInterceptViewPager pager;
	private TextView title;
	private LinearLayout pointLayout;
	private TitleImageAdapter titleAdapter;
	private Timer timer;
	// Next banner position the timer will show; message 0 uses it and then increments it, and
	// onPageSelected resyncs it after manual swipes.
	private int picIndex;
	private TimerTask task;
	private int picSize;
	// Dot currently drawn highlighted, so onPageSelected can dim it before lighting the new one.
	private ImageView last;
	// Period in milliseconds between automatic banner moves, passed to Timer.schedule.
	private static final int INTERNAL = 5000; // 显示时长

	// 首页标示
	private String nodeId;
	// 当前页
	private int currpage = 1;
	// 每页数量
	private int pageSize = 6;
	/**
	 * 判断是第几个GridView
	 */
	private int islast;

	// 传递过来的栏目BEAN
	private ProgramBean mBean;
	// 栏目LIST
	private List<SecondProgramBean> secondProgramList;
	// 轮播图数据（第一个栏目）
	private List<MainDataBean> listfocus;
	// 第二个栏目GridView数据
	private List<MainDataBean> listfocusnext;
	// 栏目MAP
	private Map<Integer, List<MainDataBean>> map;
	// 添加VIEW
	private LinearLayout ll_addView;
	// 第二个栏目的GridView
	private MyGridView gv_focus;
	// 下拉刷新布局
	private PullToRefreshLayout ptrl_news;
	// 滚动的ScrollView
	private PullableScrollView scrollView1;

	// True while a pull-to-refresh waits for the program list; the program-list response clears
	// it, and the delayed check in MyListener reports FAIL if it is still set.
	private boolean flag;

	private LinearLayout ll_titleImage;
	// 搜索
	private LinearLayout ll_search;

	public NewsFragment() {
	}

	public NewsFragment(Context context, ProgramBean bean) {
		super();
		this.mContext = context;
		this.mBean = bean;
		// Takes everything after "nodeId=" to the end of the URL, e.g. "...?nodeId=42" gives
		// "9-char" substring "nodeId=42", longer than 7, so nodeId becomes "42"; if nothing
		// follows the "=", nodeId stays null.
		if (mBean.getMenuUrl().contains("nodeId")) { // 获得首页唯一标识符
			String newStr = mBean.getMenuUrl().substring(
					mBean.getMenuUrl().indexOf("nodeId="),
					mBean.getMenuUrl().length());
			if (newStr.length() > 7) {
				nodeId = newStr.substring(7, newStr.length());
			}
		}
		// Kept in the arguments, so the fragment that the framework makes anew through the
		// no-argument constructor requests the same programs.
		Bundle args = new Bundle();
		args.putString("arg", nodeId);
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.newsfragment, container, false);
		// A null context means the no-argument constructor ran, so nodeId is read back from the
		// arguments the other constructor stored.
		if (mContext == null) {
			mContext = getActivity();
			nodeId = getArguments().getString("arg");
		}

		// Fresh collections each time a view is created, so results from a previous view are not
		// mixed into this one.
		listfocus = new ArrayList<MainDataBean>();
		listfocusnext = new ArrayList<MainDataBean>();
		map = new HashMap<Integer, List<MainDataBean>>();

		findView();
		initData();

		return view;
	}

	// All UI work funnels through here: 0 advances the banner, 1 builds the banner, 2 fills
	// gv_focus, 3 starts one content request per program, 4 lays out the results once all have
	// arrived.
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {

			switch (msg.what) {
			case 0:
				// Post-increment shows the current index and prepares the next, e.g. picIndex 2
				// shows page 2 and leaves 3 for the following tick.
				pager.setCurrentItem(picIndex++, true);
				break;
			case 1:
				addTitleImage();
				break;
			case 2:
				initView();
				break;
			case 3:

				// Both containers are emptied before reloading so a refresh does not stack a
				// second banner or duplicate sections.
				ll_addView.removeAllViews();
				ll_titleImage.removeAllViews();
				// 重新设置新数据后需要清空所有View和清空List数据
				if (listfocusnext != null) {
					listfocusnext.clear();
				}
				for (int i = 0; i < secondProgramList.size(); i++) {
					if (i == 0) {
						islast = 1;
					} else if (i == 1) {
						islast = 2;
					} else {
						islast = 3;
					}

					// The loop index is passed as the request tag and comes back as biaoshi, which
					// becomes the key in map.
					getManuscriptData(islast, secondProgramList.get(i).getId(),
							i);

				}

				break;

			case 4:
				// Keys in map are the indices 0..n-1 tagged in message 3, so map.get(i) pairs each
				// list with program i regardless of the order in which responses arrived.
				if (map != null && map.size() > 0) {
					for (int i = 0; i < map.size(); i++) {
						if (i == 0) {
							islast = 1;
						} else if (i == 1) {
							islast = 2;
						} else {
							islast = 3;
						}
						addView(secondProgramList.get(i).getId(),
								secondProgramList.get(i).getName(), map.get(i),
								islast);
					}

				}
				break;
			default:
				break;
			}

		}
	};

	/**
	 * 初始化控件
	 */
	private void findView() {

		ptrl_news = (PullToRefreshLayout) view.findViewById(R.id.ptrl_news);

		ll_titleImage = (LinearLayout) view.findViewById(R.id.ll_titleImage);
		gv_focus = (MyGridView) view.findViewById(R.id.gv_focus);
		ll_addView = (LinearLayout) view.findViewById(R.id.ll_addView);
		ll_search = (LinearLayout) view.findViewById(R.id.ll_search);
		scrollView1 = (PullableScrollView) view.findViewById(R.id.scrollView1);

		// Keeps the grid from taking focus, which would otherwise pull the enclosing scroll view
		// to it.
		gv_focus.setFocusable(false);

		ll_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				Intent intent = new Intent(getActivity(), SearchActivity.class);
				startActivity(intent);

			}
		});

		gv_focus.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@SuppressLint("UseValueOf")
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				Intent intent = new Intent(getActivity(),
						DemondDetailActivity.class);

				ProgrammeDetailBean bean = new ProgrammeDetailBean();
				// Copies the tapped item field by field into a ProgrammeDetailBean; the play URL
				// is the first entry of its play list.
				bean.setClickCount(new Integer(listfocusnext.get(position)
						.getClickCount()));
				bean.setCommnetNum(new Integer(listfocusnext.get(position)
						.getCommnetNum()));
				bean.setFormUrl(listfocusnext.get(position).getFormUrl());
				bean.setId(new Integer(listfocusnext.get(position).getId()));
				bean.setName(listfocusnext.get(position).getName());
				bean.setNewsPic(listfocusnext.get(position).getNewsPic());
				bean.setNewsSource(listfocusnext.get(position).getNewsSource());
				bean.setNewsurl(listfocusnext.get(position).getNewsurl());
				bean.setNodeid(new Integer(listfocusnext.get(position)
						.getNodeid()));
				bean.setPlayList(listfocusnext.get(position).getPlayList());
				bean.setPlayUrl(listfocusnext.get(position).getPlayList()
						.get(0));
				bean.setPreTitle(listfocusnext.get(position).getPreTitle());
				bean.setPubtime(listfocusnext.get(position).getPubtime());
				bean.setResearchUrl(listfocusnext.get(position)
						.getResearchUrl());
				bean.setSubTitle(listfocusnext.get(position).getSubTitle());
				bean.setVoteUrl(listfocusnext.get(position).getVoteUrl());

				intent.putExtra("programmeBean", bean);
				startActivity(intent);
			}
		});
		// 添加下拉listener
		ptrl_news.setOnRefreshListener(new MyListener());

	}

	/**
	 * 请求数据
	 */
	private void initData() {

		// The dialog is dismissed from the banner's layout listener in addTitleImage, so it stays
		// up until the first program's content is shown.
		DialogUtils.showLoadingDialog(getActivity(), "", "");
		String secondProgramUrl = String.format(
				Configs.secondProgramUrl, nodeId);

		// The tag -1 marks this as the program-list request; only content requests carry real
		// indices.
		RequestData(secondProgramUrl, secondProgramUrl + "get",
				Configs.secondProgramCode, -1);
	}

	/**
	 * 请求GridView数据
	 */
	private void getManuscriptData(int islast, String id, int viewId) {

		DialogUtils.showLoadingDialog(getActivity(), "", "");
		// The program's position picks how many items it requests: first 5, second 4, any later
		// one 6; currpage stays 1, so only the first page is fetched.
		if (islast == 1) {
			/**
			 * 判断 若是一级 则每页传递5条数据
			 */

			pageSize = 5;
		} else if (islast == 2) {
			pageSize = 4;
		} else {
			pageSize = 6;
		}
		String contentUrl = String.format(
				Configs.manuscriptUrl, id,
				currpage, pageSize);

		RequestData(contentUrl, contentUrl + "get",
				Configs.manuscriptCode, viewId);
	}

	/**
	 * 分离前两个栏目的数据
	 * 
	 * @param list
	 */
	private void separationView(List<MainDataBean> list, int last) {

		// Only positions 1 and 2 are handled; the list is copied into the field for that slot and
		// the matching message then builds the banner or the second grid on the UI thread.
		if (last == 1) {
			listfocus = new ArrayList<MainDataBean>();
			for (int i = 0; i < list.size(); i++) {
				listfocus.add(list.get(i));
			}
			mHandler.sendEmptyMessage(1);
		} else if (last == 2) {
			listfocusnext = new ArrayList<MainDataBean>();
			for (int i = 0; i < list.size(); i++) {
				listfocusnext.add(list.get(i));

			}
			mHandler.sendEmptyMessage(2);
		}
	}

	/**
	 * 初始化2级GridView
	 */
	private void initView() {

		// A new adapter is set on every load, so the grid always shows the current listfocusnext.
		MainGridViewAdapter adapter = new MainGridViewAdapter(mContext,
				listfocusnext);
		gv_focus.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	/**
	 * 动态添加View
	 * 
	 * @param id
	 * @param programName
	 */
	private void addView(final String id, final String programName,
			final List<MainDataBean> list, int isLast) {
		// Skipped once the fragment is detached, since getActivity() would then be null for
		// inflating.
		if (ll_addView != null && getActivity() != null) {
			// The first two programs have fixed places in the layout, so only later ones get a
			// dynamically inflated section.
			if (isLast == 1 || isLast == 2) {
				separationView(list, isLast);
			} else {
				View inflate = LayoutInflater.from(getActivity()).inflate(
						R.layout.dynamic_addview_layout, null);
				TextView tv_programName = (TextView) inflate
						.findViewById(R.id.tv_programName);
				TextView tv_more = (TextView) inflate
						.findViewById(R.id.tv_more);

				MyGridView gv_news = (MyGridView) inflate
						.findViewById(R.id.gv_news);

				tv_programName.setText(programName);
				// 更多
				tv_more.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(mContext, MoreActivity.class);
						intent.putExtra("id", id);
						intent.putExtra("title", programName);
						mContext.startActivity(intent);
					}
				});
				gv_news.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@SuppressLint("UseValueOf")
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

						SYStemPrintUtils.systemPrint("NAME:", list
								.get(position).getName(), true);

						Intent intent = new Intent(getActivity(),
								DemondDetailActivity.class);

						ProgrammeDetailBean bean = new ProgrammeDetailBean();
						bean.setClickCount(new Integer(list.get(position)
								.getClickCount()));
						bean.setCommnetNum(new Integer(list.get(position)
								.getCommnetNum()));
						bean.setFormUrl(list.get(position).getFormUrl());
						bean.setId(new Integer(list.get(position).getId()));
						bean.setName(list.get(position).getName());
						bean.setNewsPic(list.get(position).getNewsPic());
						bean.setNewsSource(list.get(position).getNewsSource());
						bean.setNewsurl(list.get(position).getNewsurl());
						bean.setNodeid(new Integer(list.get(position)
								.getNodeid()));
						bean.setPlayList(list.get(position).getPlayList());
						bean.setPlayUrl(list.get(position).getPlayList()
								.get(0));
						bean.setPreTitle(list.get(position).getPreTitle());
						bean.setPubtime(list.get(position).getPubtime());
						bean.setResearchUrl(list.get(position).getResearchUrl());
						bean.setSubTitle(list.get(position).getSubTitle());
						bean.setVoteUrl(list.get(position).getVoteUrl());

						intent.putExtra("programmeBean", bean);
						startActivity(intent);
					}
				});

				gv_news.setFocusable(false);
				MainGridViewAdapter adapter = new MainGridViewAdapter(mContext,
						list);
				gv_news.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				// Sections are appended in the order message 4 walks the indices, so they follow
				// the program list order.
				ll_addView.addView(inflate);

			}
		}

	}

	/**
	 * 添加轮播图片
	 */
	private void addTitleImage() {
		if (ll_titleImage != null) {
			ll_titleImage.removeAllViews();
		}
		// The header holds the pager, the dots and the caption, and is rebuilt on every banner
		// load.
		View header = LayoutInflater.from(mContext).inflate(
				R.layout.addtitleimage, null);
		pager = (NoInterceptViewPager) header.findViewById(R.id.pager);
		pager.setScrollListener(this);
		pager.setOnPageChangeListener(this);
		pointLayout = (LinearLayout) header.findViewById(R.id.points);
		title = (TextView) header.findViewById(com.example.ijkplayer.R.id.title);
		// 获取屏幕高
		DisplayMetrics metric = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);

		// The banner height is a quarter of the screen, e.g. 1920 pixels tall gives 480.
		int screenHeight = metric.heightPixels;
		header.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.FILL_PARENT, screenHeight / 4));
		initTitleView();

		ll_titleImage.addView(header);
		// 布局完成后关闭加载动画
		ViewTreeObserver vto2 = ll_titleImage.getViewTreeObserver();
		// The loading dialog shown by the requests is dismissed when the view tree containing the
		// header is laid out.
		vto2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				DialogUtils.dismisLoadingDialog();
			}
		});

		// Asks the pager's parents not to take over its touch events, so horizontal swipes stay
		// with the banner.
		pager.requestDisallowInterceptTouchEvent(true);
	}

	private void initTitleView() {
		if (listfocus != null) {
			titleAdapter = new TitleImageAdapter(listfocus, mContext);
			pager.setAdapter(titleAdapter);

			// picSize is the divisor that onPageSelected uses to map pager positions to dots and
			// captions.
			picSize = listfocus.size();
			picIndex = 0;
			handlePoints();
			// A previous timer is cancelled first so a refresh does not leave two timers advancing
			// the same pager.
			if (timer != null && task != null) {
				timer.cancel();
				task.cancel();
			}
			timer = new Timer();
			task = new MTask();
			// First move after one second, then one every INTERNAL milliseconds.
			timer.schedule(task, 1000, INTERNAL);

		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The timer moves this view's pager, so it stops with the view; a new view starts its own
		// once the banners load again.
		if (timer != null) {
			timer.cancel();
		}
	}

	private void handlePoints() {
		if (listfocus != null && listfocus.size() > 0) {
			// The caption starts at the first item to match the dot highlighted below.
			title.setText(listfocus.get(0).getName().trim());
			LinearLayout.LayoutParams pa;
			ImageView p;
			if (pointLayout.getChildCount() > 0) {
				pointLayout.removeAllViews();

			}
			for (int i = 0; i < listfocus.size(); i++) {
				p = new ImageView(mContext);
				pa = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				// Each dot gets 10 pixels of space on the left and right.
				pa.setMargins(10, 0, 10, 0);
				p.setLayoutParams(pa);
				p.setImageResource(R.drawable.point);

				pointLayout.addView(p, i);
			}

			last = (ImageView) pointLayout.getChildAt(0);
			last.setImageResource(R.drawable.point_light);
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	// Wraps the position into the item count, e.g. with 3 items position 4 lights dot 1 and shows
	// item 1's name.
	@Override
	public void onPageSelected(int position) {
		if (listfocus != null && listfocus.size() > 0) {
			last.setImageResource(R.drawable.point);
			((ImageView) pointLayout.getChildAt(position % picSize))
					.setImageResource(R.drawable.point_light);
			title.setText(listfocus.get(position % picSize).getName().trim());
			last = (ImageView) pointLayout.getChildAt(position % picSize);
			picIndex = position;
		}
	}

	// Runs on the Timer thread, so it only posts message 0 and lets the handler move the pager on
	// the UI thread.
	private class MTask extends TimerTask {

		@Override
		public void run() {
			Message m = mHandler.obtainMessage(0);
			mHandler.sendMessage(m);
		}

	}

	@Override
	protected void initDataOnSuccess(String result, int code, int biaoshi) {

	}

	@Override
	protected void initDataOnStart(String result, int code, int biaoshi) {

	}

	@Override
	protected void initDataOnFailure(String failure, int code, int biaoshi) {

	}

	// Both requests report here; code tells which one finished and biaoshi carries the index from
	// message 3.
	@Override
	protected void initDataNetOnFinish(String result, int code, int biaoshi) {

		if (code == Configs.secondProgramCode) {
			// Clearing the flag tells the refresh check that the program list came back.
			flag = false;
			secondProgramList = ParseJsonUtils.getSecondProgram(result);
			if (IsNonEmptyUtils.isList(secondProgramList)) {

				mHandler.sendEmptyMessage(3);
			}
		} else if (code == Configs.manuscriptCode) {
			List<MainDataBean> mList = ParseJsonUtils
					.getManuscriptContentData(result);
			map.put(biaoshi, mList);
			// Message 4 is sent only when a result has been stored for every program, e.g. with 4
			// programs only after the fourth distinct index arrives.
			if (map.size() == secondProgramList.size()) {
				mHandler.sendEmptyMessage(4);
			}
		}
	}

	@Override
	protected void initDataNetOrNoCache(String result, int code, int biaoshi) {

	}

	/**
	 * 滑动控制
	 */
	@Override
	public void canPullDown() {
		scrollView1.setPullDownable(true);

	}

	@Override
	public void canPullUp() {
		scrollView1.setPullUpable(true);
	}

	@Override
	public void cantPull() {
		scrollView1.setPullDownable(false);
		scrollView1.setPullUpable(false);
	}

	/**
	 * 刷新的监听
	 */
	class MyListener implements PullToRefreshLayout.OnRefreshListener {

		@Override
		public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
			// 下拉刷新操作

			flag = true;
			// A fresh map is needed because the old entries already make its size equal to the
			// program count, so the first new response would otherwise trigger layout with stale
			// data.
			map = new HashMap<Integer, List<MainDataBean>>();
			initData();
			// After two seconds the result depends only on whether the program list answered; the
			// content requests may still be in flight.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					if (flag) {
						flag = false;
						pullToRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
					} else {
						pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
					}

				}
			}, 2000);
		}

		@Override
		public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
			// 加载操作
			pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);

		}

	}
}
