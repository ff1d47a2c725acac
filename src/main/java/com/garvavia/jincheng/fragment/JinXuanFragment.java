/*
 * Builds a channel page that loads the second-level programs under one node and lays them out in
 * three styles. The program-list reply reaches initDataNetOnFinish, which posts message 3 to
 * mHandler. That handler sends one content request per program, tagged with the program's index.
 * Replies collect in map until every program has answered, and then message 4 renders them in
 * index order: index 0 fills the auto-scrolling banner, index 1 fills the fixed grid, and each
 * later index gets its own section. Pull-down refresh repeats the whole chain, and the banner
 * timer also posts through mHandler so that page changes run on the main thread.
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
 * 精选
 */
@SuppressLint({ "ValidFragment", "HandlerLeak", "InflateParams" })
public class JinXuanFragment extends BaseFragment implements
		ViewPager.OnPageChangeListener, NoInterceptViewPager.ScrollVerticalListener {
	private View view;
	private Context mContext;// 上下文
	private NoInterceptViewPager pager;// 浏览图片轮播
	private LinearLayout pointLayout;// 轮播图片小点集合
	private LinearLayout ll_titleImage;// 标题图片容器
	private LinearLayout ll_addView;// 动态添加分类新闻容器
	private TextView title;// 图片标题
	// Number of banners; onPageSelected reduces pager positions modulo this value to pick the
	// matching dot and title.
	private int picSize;// 轮播图片数量
	// Page the timer asks the pager to show next; onPageSelected overwrites it with the page
	// actually selected.
	private int picIndex;// 轮播图片位置
	private TimerTask task;
	private Timer timer;
	private static final int INTERNAL = 5000; // 轮播时间间隔
	// The dot currently drawn lit, kept so the next page change can dim it again.
	private ImageView last;
	// Banner items, taken from the program at index 0.
	private List<MainDataBean> listfocus;// 展示数据集合
	// Grid items, taken from the program at index 1; the grid's click handler reads this list by
	// position.
	private List<MainDataBean> listfocusnext;// 展示数据集合
	private List<SecondProgramBean> secondProgramList;//二级节目集合
	private ProgramBean mBean;// 一级节目信息

	// Style code passed to getManuscriptData and addViews: 1 for the banner, 2 for the grid, 3 for
	// a dynamic section.
	private int islast;//是否展示首页头部样式
	private TitleImageAdapter titleAdapter;//标题图片适配器
	private MyGridView gv_focus;//节目展示主页
	private LinearLayout ll_search;//搜索容器
	// Never changed in this code, so every content request asks for the first page.
	private int currpage = 1;//请求的第几页
	private int pageSize = 4;//请求的每页数据个数
	private PullToRefreshLayout ptrl_jingxuan;//刷新容器
	// Keyed by the program index that each request carried as its tag, so replies arriving out of
	// order still land in their program's slot.
	private Map<Integer, List<MainDataBean>> map;//二级节目序号及其对应的新闻
	// Set true when a refresh starts and false when the program-list reply arrives; the refresh
	// timeout reads it to choose success or failure.
	private boolean flag;//刷新标识
	private String nodeId;//二级节目节点ID

	public JinXuanFragment() {
	}

	public JinXuanFragment(Context context, ProgramBean bean) {
		mContext = context;
		mBean = bean;
		
		// Takes everything from "nodeId=" to the end of the menu URL; for a URL ending in
		// "nodeId=42", newStr is "nodeId=42", which is longer than the seven-character key, so
		// nodeId becomes "42". If nothing follows the key, nodeId stays null.
		if(bean.getMenuUrl().contains("nodeId")) {
			String newStr = mBean.getMenuUrl().substring(mBean.getMenuUrl().indexOf("nodeId="), mBean.getMenuUrl().length());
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
	@SuppressLint("UseSparseArrays")
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.jingxuanfragment, container, false);
		// A null context means the framework rebuilt the fragment through the no-argument
		// constructor, so the context comes from the host activity and nodeId comes from the
		// stored arguments.
		if (mContext == null) {
			mContext = getActivity();
			nodeId = getArguments().getString("arg");
		}
		// New containers on every view creation, so a rebuilt view starts without entries from an
		// earlier one.
		listfocus = new ArrayList<MainDataBean>();
		listfocusnext = new ArrayList<MainDataBean>();
		map = new HashMap<Integer, List<MainDataBean>>();

		// Views must be bound before initData, because its replies write into them.
		findView();
		initData();
		return view;
	}

	private void findView() {
		ptrl_jingxuan = (PullToRefreshLayout) view
				.findViewById(R.id.ptrl_jingxuan);
		ll_titleImage = (LinearLayout) view.findViewById(R.id.ll_titleImage);
		gv_focus = (MyGridView) view.findViewById(R.id.gv_focus);
		ll_search = (LinearLayout) view.findViewById(R.id.ll_search);
		ll_addView = (LinearLayout) view.findViewById(R.id.ll_addView);
		scrollView1 = (PullableScrollView) view
				.findViewById(R.id.scrollView1);
		
		gv_focus.setFocusable(false);
		
		// 搜索
		ll_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), SearchActivity.class);
				startActivity(intent);
			}
		});
		
		// 节目点击
		gv_focus.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@SuppressLint("UseValueOf")
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Copies the tapped grid item into a ProgrammeDetailBean for the detail screen;
				// the play URL is the first entry of the item's play list.
				Intent intent = new Intent(getActivity(),
						DemondDetailActivity.class);
				ProgrammeDetailBean bean = new ProgrammeDetailBean();
				bean.setClickCount(new Integer(listfocusnext.get(position).getClickCount()));
				bean.setCommnetNum(new Integer(listfocusnext.get(position).getCommnetNum()));
				bean.setFormUrl(listfocusnext.get(position).getFormUrl());
				bean.setId(new Integer(listfocusnext.get(position).getId()));
				bean.setName(listfocusnext.get(position).getName());
				bean.setNewsPic(listfocusnext.get(position).getNewsPic());
				bean.setNewsSource(listfocusnext.get(position).getNewsSource());
				bean.setNewsurl(listfocusnext.get(position).getNewsurl());
				bean.setNodeid(new Integer(listfocusnext.get(position).getNodeid()));
				bean.setPlayList(listfocusnext.get(position).getPlayList());
				bean.setPlayUrl(listfocusnext.get(position)
						.getPlayList().get(0));
				bean.setPreTitle(listfocusnext.get(position).getPreTitle());
				bean.setPubtime(listfocusnext.get(position).getPubtime());
				bean.setResearchUrl(listfocusnext.get(position).getResearchUrl());
				bean.setSubTitle(listfocusnext.get(position).getSubTitle());
				bean.setVoteUrl(listfocusnext.get(position).getVoteUrl());
				intent.putExtra("programmeBean", bean);
				startActivity(intent);
			}
		});
		
		// Pull-down refresh and load-more are both handled by MyListener.
		ptrl_jingxuan.setOnRefreshListener(new MyListener());//设置刷新监听事件
	}
	
	/**
	 * 获取展示数据
	 */
	private void initData() {
		// The dialog opened here is closed by the global layout listener that addTitleImage
		// registers.
		DialogUtils.showLoadingDialog(getActivity(), "", "");
		//请求二级节目接口
		String secondProgramUrl = String
				.format(Configs.secondProgramUrl, nodeId);
		// Tag -1 marks the program-list request; content requests use program indexes 0 and up
		// instead.
		RequestData(secondProgramUrl, secondProgramUrl + "get",
				Configs.secondProgramCode, -1);
	}

	/**
	 * 初始化首页节目样式
	 */
	private void initView() {
		// A new adapter is built over listfocusnext each time, because separationView replaces
		// that list rather than refilling the old one.
		MainGridViewAdapter adapter = new MainGridViewAdapter(mContext,
				listfocusnext);
		gv_focus.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	
	/**
	 * 获取节目集合
	 * @param islast 是否是首页
	 * @param id 二级节目父节点ID
	 */
	private void getManuscriptData(int islast, String id,int viewId) {
		// pageSize is a shared field that is overwritten on every call and used straight away; for
		// example, the second program (islast 2) requests six items.
		if (islast == 1) {
			pageSize = 5;//首页TAG为1的时候请求数目为5
		} else if (islast == 2) {
			pageSize = 6;//首页TAG为2的时候请求数目为6
		} else {
			pageSize = 4;//除首页外的请求数目
		}

		String contentUrl = String.format(Configs.manuscriptUrl, id,currpage,
				pageSize);
		// viewId comes back as biaoshi in initDataNetOnFinish and becomes the key in map.
		RequestData(contentUrl, contentUrl + "get", Configs.manuscriptCode, viewId);
	}

	/**
	 * 展示布局
	 * 
	 * @param programName
	 *            二级节目名称
	 * @param list
	 *            节目集合
	 */
	@SuppressLint("InflateParams")
	private void addViews(final String id, final String programName,  final List<MainDataBean> list,int isLast) {
		// A reply can come after the view or its activity is gone; in that case nothing is built.
		if (ll_addView == null || getActivity() == null){
			return;
		}
		// Banner and grid data are handed off to separationView, which draws through the handler;
		// every other style builds its section here.
		if (isLast == 1 || isLast == 2) {
			separationView(list,isLast);//分割首页数据
		} else {
			View contentView = LayoutInflater.from(getActivity()).inflate(
					R.layout.dynamic_addview_layout, null);
			TextView tv_programName = (TextView) contentView
					.findViewById(R.id.tv_programName);
			TextView tv_more = (TextView) contentView
					.findViewById(R.id.tv_more);
			MyGridView gv_news = (MyGridView) contentView
					.findViewById(R.id.gv_news);
			tv_programName.setText(programName);

			// 更多
			tv_more.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, MoreActivity.class);
					// The "more" link passes this program's id and name to MoreActivity.
					intent.putExtra("id", id);
					intent.putExtra("title", programName);
					mContext.startActivity(intent);
				}
			});

			// 节目点击
			gv_news.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@SuppressLint("UseValueOf")
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					SYStemPrintUtils.systemPrint("NAME:", list.get(position).getName(), true);
					Intent intent = new Intent(mContext,
							DemondDetailActivity.class);
					ProgrammeDetailBean bean = new ProgrammeDetailBean();
					bean.setClickCount(new Integer(list.get(position).getClickCount()));
					bean.setCommnetNum(new Integer(list.get(position).getCommnetNum()));
					bean.setFormUrl(list.get(position).getFormUrl());
					bean.setId(new Integer(list.get(position).getId()));
					bean.setName(list.get(position).getName());
					bean.setNewsPic(list.get(position).getNewsPic());
					bean.setNewsSource(list.get(position).getNewsSource());
					bean.setNewsurl(list.get(position).getNewsurl());
					bean.setNodeid(new Integer(list.get(position).getNodeid()));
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
			// Sections are appended in the order in which message 4 calls addViews, which is
			// program index order.
			ll_addView.addView(contentView);
		}
	}

	
	/**
	 * 首页样式
	 * @param list 首页数据
	 */
	private void separationView(List<MainDataBean> list,int last) {
		// Copies the items into a new list and posts a message instead of drawing here.
		if (last == 1) {
			listfocus = new ArrayList<MainDataBean>();
			for (int i = 0; i < list.size(); i++) {
				listfocus.add(list.get(i));
			}
			mHandler.sendEmptyMessage(1);//标题图片
		} else if(last == 2) {
			listfocusnext = new ArrayList<MainDataBean>();
			for (int i = 0; i < list.size(); i++) {
				listfocusnext.add(list.get(i));
			}
			mHandler.sendEmptyMessage(2);//首页节目
		}
	}

	/**
	 * 顶部标题图片
	 */
	private void addTitleImage() {
		if (ll_titleImage != null) {
			// Drops the previous banner header so that a refresh does not stack a second one.
			ll_titleImage.removeAllViews();
		}

		View header = LayoutInflater.from(mContext).inflate(
				R.layout.addtitleimage, null);
		pager = (NoInterceptViewPager) header.findViewById(R.id.pager);
		
		// The pager reports vertical drags through canPullDown, canPullUp and cantPull, which
		// switch pulling on the scroll view.
		pager.setScrollListener(JinXuanFragment.this);//设置滑动时PULLTOREFRESH是否滑动
		pager.setOnPageChangeListener(this);
		pointLayout = (LinearLayout) header.findViewById(R.id.points);
		title = (TextView) header.findViewById(com.example.ijkplayer.R.id.title);

		// 动态设置ViewPager的高为屏幕高度的1/4
		DisplayMetrics metric = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
		// The header is a quarter of the screen height; for example, a 1920-pixel-tall screen
		// gives a 480-pixel banner.
		int screenHeight = metric.heightPixels;

		header.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				screenHeight / 4));
		initTitleView();

		ll_titleImage.addView(header);
		
		ViewTreeObserver observer = ll_titleImage.getViewTreeObserver();
		// Runs on layout passes of the container's tree, so the loading dialog closes once the new
		// header has been laid out.
		observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			
			@Override
			public void onGlobalLayout() {
				DialogUtils
				.dismisLoadingDialog();
			}
		});
		
		pager.requestDisallowInterceptTouchEvent(true);

	}

	/**
	 * 广告推荐
	 */
	private void initTitleView() {
		// Any running timer is cancelled before a new one starts, so a refresh leaves a single
		// timer; the first tick comes after one second and then every INTERNAL milliseconds.
		if (listfocus != null) {
			titleAdapter = new TitleImageAdapter(listfocus, mContext);
			pager.setAdapter(titleAdapter);
			picSize = listfocus.size();
			picIndex = 0;
			handlePoints();// 底部小点
			if (timer != null && task != null) {
				timer.cancel();
				task.cancel();
			}
			timer = new Timer();
			task = new MTask();
			timer.schedule(task, 1000, INTERNAL);// 启动计时器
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

	/**
	 * 轮播图片底部小点
	 */
	private void handlePoints() {
		// One dot per banner; the old dots are removed first so that a refresh does not double
		// them.
		if (listfocus != null && listfocus.size() > 0) {
			title.setText(listfocus.get(0).getName().trim());
			if (pointLayout.getChildCount() > 0) {
				pointLayout.removeAllViews();
			}

			for (int i = 0; i < listfocus.size(); i++) {
				ImageView p = new ImageView(mContext);
				LinearLayout.LayoutParams pa = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				// Margins are in pixels, ten on each side.
				pa.setMargins(10, 0, 10, 0);
				p.setLayoutParams(pa);
				p.setImageResource(R.drawable.point);
				pointLayout.addView(p, i);
			}
			// The first dot is lit to match the first page and becomes the one to dim on the next
			// change.
			last = (ImageView) pointLayout.getChildAt(0);
			last.setImageResource(R.drawable.point_light);
		}
	}

	// Runs on the timer's own thread, so it only posts message 0; the pager is moved in
	// handleMessage on the main thread.
	private class MTask extends TimerTask {
		@Override
		public void run() {
			Message m = mHandler.obtainMessage(0);
			mHandler.sendMessage(m);
		}
	}
	
	
	
	
	//OnPageChangeListener 实现方法
	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int position) {
		// The position is reduced modulo picSize; with five banners, position 7 selects dot 2 and
		// the title of listfocus item 2.
		if (listfocus != null && listfocus.size() > 0) {
			last.setImageResource(R.drawable.point);// 点击消失状态
			((ImageView) pointLayout.getChildAt(position % picSize))
					.setImageResource(R.drawable.point_light);
			title.setText(listfocus.get(position % picSize).getName().trim());// 标题始终随着点展示一致
			last = (ImageView) pointLayout.getChildAt(position % picSize);// 设置为当前点
			picIndex = position;
		}
	}

	
	//接口请求逻辑 
	@Override
	protected void initDataOnSuccess(String result, int code, int biaoshi) {
	}

	@Override
	protected void initDataOnStart(String result, int code, int biaoshi) {
	}

	
	@Override
	protected void initDataOnFailure(String failure, int code, int biaoshi) {
	}

	@Override
	protected void initDataNetOrNoCache(String result, int code, int biaoshi) {
	}

	// Of the five request callbacks, this is the only one that acts on a result.
	@Override
	protected void initDataNetOnFinish(String result, int code, int biaoshi) {
		if (code == Configs.secondProgramCode) {
			// Clearing the flag here lets a pending refresh timeout report success.
			flag = false;
			secondProgramList = ParseJsonUtils.getSecondProgram(result);
			// An empty program list sends no message, so the views already shown stay as they are.
			if(IsNonEmptyUtils.isList(secondProgramList)){
				mHandler.sendEmptyMessage(3);
			}
		} else if(code == Configs.manuscriptCode) {
			List<MainDataBean> mList = ParseJsonUtils
					.getManuscriptContentData(result);
			map.put(biaoshi, mList);
			// Completion is detected by count: with four programs, message 4 goes out when the
			// fourth distinct index has arrived.
			if(map.size() == secondProgramList.size()) {
				mHandler.sendEmptyMessage(4);//获取节目集合完成
			}
		}
	}
	
	
	//接口回调
	private Handler mHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:// 图片
				// Post-increment: the pager is asked for the current picIndex, and picIndex is
				// then advanced.
				pager.setCurrentItem(picIndex++, true);
				break;
			case 1:// 顶部滚动图片
				addTitleImage();
				break;
			case 2:// 首页新闻
				initView();//首页新闻
				break;
			case 3://展示二级节目
				// Old banner and sections are cleared before the new requests go out, so a refresh
				// rebuilds the page from scratch.
				ll_titleImage.removeAllViews();
				ll_addView.removeAllViews();
				if (listfocusnext != null) {
					listfocusnext.clear();
				}
				
				for(int i = 0; i < secondProgramList.size(); i++) {
					// 判断是否是首页
					if (i == 0) {
						islast = 1;
					} else if(i == 1) {
						islast = 2;
					} else {
						islast = 3;
					}
					getManuscriptData(islast, secondProgramList.get(i).getId(),i);
				}
				break;
			case 4:
				if(map != null && map.size() > 0) {
					// Reads map.get(i) for i from 0 to size minus one, which relies on the keys
					// being exactly the program indexes.
					for(int i = 0; i < map.size(); i++) {
						// 判断是否是首页
						if (i == 0) {
							islast = 1;
						} else if(i == 1) {
							islast = 2;
						} else {
							islast = 3;
						}
						addViews(secondProgramList.get(i).getId(), secondProgramList.get(i).getName(), map.get(i), islast);
					}
				}
				break;
			}
		}
	};

	
	//PullableScrollView回调
	private PullableScrollView scrollView1;
	@Override
	public void canPullDown() {
		// Called by the banner pager during a vertical drag to allow or block the scroll view's
		// pulls.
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
	 * 上下拉刷新数据
	 */
	class MyListener implements PullToRefreshLayout.OnRefreshListener {

		@Override
		public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
			// Emptying the map makes the completion count in initDataNetOnFinish start again from
			// zero.
			if(map != null && map.size() > 0) {
				map.clear();
				map = new HashMap<Integer, List<MainDataBean>>();
			}
			
			initData();//请求二级节目数据
			// Set after the request has been issued; the program-list reply clears it again.
			flag = true;

			// After two seconds this reports FAIL if the program list has not returned, and
			// SUCCEED otherwise; it does not wait for the content requests.
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// flag 仍为 true 表示二级节目数据尚未返回
					if(flag){
						flag = false;
						pullToRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
					} else {
						pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
					}
				}
			}.sendEmptyMessageDelayed(0, 2000);
		}

		@Override
		public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
			// There is no further page to fetch, so load-more reports success at once.
			pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
		}

	}

}
