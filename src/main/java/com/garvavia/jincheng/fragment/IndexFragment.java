/*
 * Builds the home screen's tab strip and paged content from a program list fetched from the
 * server. The reply arrives in initDataNetOnFinish, which posts message 0. The handler then drops
 * entries whose menu URL starts with APPURL:2 or APPURL:3 and syncs the rest with the local
 * ChannelDao. It rebuilds mList from the stored user channels and lays out one radio button and
 * one pager page per entry. Button ids equal list positions, so the radio group, the ViewPager and
 * mList share one index. Returning from ProgramActivity (request code 1) reloads mList from the
 * DAO and rebuilds the tabs through message 1.
 */
package com.garvavia.jincheng.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.example.jwzt_jincheng.R;
import com.garvavia.jincheng.activity.MainActivity;
import com.garvavia.jincheng.activity.ProgramActivity;
import com.garvavia.jincheng.app.BaseFragment;
import com.garvavia.jincheng.app.Configs;
import com.garvavia.jincheng.bean.ProgramBean;
import com.garvavia.jincheng.inteface.ShowGoneProgramInterface;
import com.garvavia.jincheng.topnewgrid.bean.ChannelItem;
import com.garvavia.jincheng.topnewgrid.dao.ChannelDao;
import com.garvavia.jincheng.utils.DialogUtils;
import com.garvavia.jincheng.utils.IsNonEmptyUtils;
import com.garvavia.jincheng.utils.ParseJsonUtils;
import com.garvavia.jincheng.utils.SYStemPrintUtils;
import com.garvavia.jincheng.weight.SyncHorizontalScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * Home fragment holding the channel tabs. Child fragments given a reference to it can hide or show
 * the tab bar through goneView and showView.
 */
@SuppressLint({ "ValidFragment", "HandlerLeak" })
public class IndexFragment extends BaseFragment implements
		ShowGoneProgramInterface {
	private RadioGroup rg_nav_content;
	private ImageView iv_nav_left;
	private ImageView iv_nav_right;
	private ViewPager mViewPager;
	private List<Fragment> mFragments;
	private TabFragmentPagerAdapter mAdapter;
	private FragmentManager manager;
	private LayoutInflater mInflater;
	private ImageView iv_nav_indicator;
	private RelativeLayout rl_nav;
	private int indicatorWidth;
	// X offset in pixels where the indicator image currently sits. It is the start point of the
	// next slide animation.
	private int currentIndicatorLeft = 0;
	private View view;
	// Entries that get a tab, in tab order. Tab ids, pager positions and child fragments are all
	// indexed by position in this list.
	private List<ProgramBean> mList;
	// The parsed server reply before filtering. fenliData copies the kept entries from it into
	// mList.
	private List<ProgramBean> mListAll;
	private SyncHorizontalScrollView mHsv;
	private ImageView img_program;
	// Last node id taken from a menu URL in getItem. Because it is a field, a tab whose URL has no
	// node id gets whatever value an earlier tab left here.
	private String nodeId;
	private Context mContext;
	private ChannelDao dao;
	private RelativeLayout rl_tab;
	public IndexFragment() {
	}

	// Only this constructor sets mContext. The no-argument one, which the framework uses when it
	// recreates the fragment, leaves it null, and onCreateView takes the activity instead.
	public IndexFragment(Context c) {
		super();
		this.mContext = c;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mFragments = new ArrayList<Fragment>();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.indexfragment, container, false);
		if (mContext == null) {
			mContext = getActivity();
		}
		mListAll = new ArrayList<ProgramBean>();
		mList = new ArrayList<ProgramBean>();
		findViewById();
		setListener();
		// The DAO is created lazily at every use site, because the handler and onActivityResult
		// may run before or without this line.
		if (dao == null) {
			dao = new ChannelDao(mContext);
		}
		initData();
		return view;
	}
	// Appends to mList each entry whose menu URL starts with neither APPURL:2 nor APPURL:3. It
	// then hands off to message 2, which syncs these entries with the database.
	private void fenliData() {
		for (int i = 0; i < mListAll.size(); i++) {
			if (mListAll.get(i).getMenuUrl().startsWith("APPURL:2")
					|| mListAll.get(i).getMenuUrl().startsWith("APPURL:3")) {
			} else {
				mList.add(mListAll.get(i));
			}
		}
		mHandler.sendEmptyMessage(2);
	}
	// Shows a loading dialog and starts the program request through BaseFragment. The result comes
	// back through the initData* callbacks below.
	private void initData() {
		DialogUtils.showLoadingDialog(getActivity(), "","");
		String programUrl = Configs.programUrl;
		super.RequestData(programUrl, programUrl + "get",
				Configs.programCode, -1);
	}

	// Routes work by message: 0 filters the fresh server list, 1 only rebuilds the tabs from
	// mList, and 2 syncs the database and then rebuilds.
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				fenliData();
				break;
			case 1:
				// 如果更全TabItem，重新布局，重新初始化子fragment，清除所有头标记并重置为第0个；
				initView();
				break;
			case 2:// 判断本地数据和大服务器的数据版本
				if (dao == null) {
					dao = new ChannelDao(mContext);
				}
				// Removes stored channels the server no longer lists: a channel is kept only if
				// some entry in the filtered mList has the same name.
				List<ChannelItem> userChannles = dao.getAllChannles();
				if (userChannles != null && userChannles.size() > 0) {
					for (int i = 0; i < userChannles.size(); i++) {
						ChannelItem channelItem = userChannles.get(i);
						if (!isExists(channelItem)) {
							dao.deleteChannelByName(channelItem.getName());
						}
					}
				}
				// saveLocal must run before mList is cleared below, because it reads the server
				// entries from mList.
				saveLocal();
				List<ChannelItem> userChannles2 = dao.getUserChannles();
				// mList is replaced with the DAO's user channels, so the tabs follow the stored
				// order and selection rather than the server order. Only name and menu URL are
				// copied here.
				mList.clear();
				for (int i = 0; i < userChannles2.size(); i++) {
					ProgramBean bean2 = new ProgramBean();
					bean2.setName(userChannles2.get(i).getName());
					bean2.setMenuUrl(userChannles2.get(i).getMenuUrl());
					mList.add(bean2);
				}
				initView();
				
			}
		};
	};

	private void setListener() {
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				// Selecting a page clicks the matching radio button so the tab strip follows
				// swipes. The resulting setCurrentItem targets the page already shown, so the two
				// listeners do not loop.
				if (rg_nav_content != null
						&& rg_nav_content.getChildCount() > position) {
					((RadioButton) rg_nav_content.getChildAt(position))
							.performClick();
				}
			}
		});

		rg_nav_content.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// checkedId is used as a child index, which holds because initNavigationHSV sets
				// each button's id to its position.
				if (rg_nav_content.getChildAt(checkedId) != null) {
					for (int i = 0; i < mList.size(); i++) {
						RadioButton radioButton = (RadioButton) rg_nav_content
								.getChildAt(i);
						// The checked tab is drawn at 18 dip and every other tab at 15 dip.
						if (i == checkedId) {
							radioButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
									18);
						} else {
							radioButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
									15);
						}
					}
					// Slides the indicator from its last left edge to the new tab's left edge over
					// 100 ms. setFillAfter keeps it at the end position after the animation.
					TranslateAnimation animation = new TranslateAnimation(
							currentIndicatorLeft,
							((RadioButton) rg_nav_content.getChildAt(checkedId))
									.getLeft(), 0f, 0f);
					animation.setInterpolator(new LinearInterpolator());
					animation.setDuration(100);
					animation.setFillAfter(true);
					iv_nav_indicator.startAnimation(animation);
					mViewPager.setCurrentItem(checkedId);
					currentIndicatorLeft = ((RadioButton) rg_nav_content
							.getChildAt(checkedId)).getLeft();
					// Scrolls so the selected tab sits one tab in from the left edge. For tabs 0
					// and 1 the target is zero minus the left of tab 1, which HorizontalScrollView
					// clamps to 0. With a single tab there is no tab 1 and the target is 0.
					mHsv.smoothScrollTo(
							(checkedId > 1 ? ((RadioButton) rg_nav_content
									.getChildAt(checkedId)).getLeft() : 0)
									- (rg_nav_content.getChildCount() > 1 ? ((RadioButton) rg_nav_content
											.getChildAt(1)).getLeft() : 0), 0);
				}
			}
		});
	}

	private void initView() {
		// A reply that arrives after the fragment has left its activity builds no tabs.
		if (getActivity() == null) {
			return;
		}
		manager = getChildFragmentManager();
		DisplayMetrics dm = new DisplayMetrics();
		if (getActivity() != null) {
			getActivity().getWindowManager().getDefaultDisplay()
					.getMetrics(dm);
		}
		// The indicator is one sixth of the screen width, e.g. 1080 px gives 180 px.
		indicatorWidth = dm.widthPixels / 6;
		// Sets the indicator image to the one-sixth width before the buttons are laid out, since
		// button widths are derived from it.
		ViewGroup.LayoutParams cursor_Params = iv_nav_indicator.getLayoutParams();
		cursor_Params.width = indicatorWidth;
		iv_nav_indicator.setLayoutParams(cursor_Params);
		mHsv.setSomeParam(rl_nav, iv_nav_left, iv_nav_right, getActivity());
		// 初始化布局
		mInflater = LayoutInflater.from(getActivity());

		initNavigationHSV();
		// A new adapter is set on each rebuild so the pager's page count follows the new mList.
		// The child fragment manager nests the pages inside this fragment.
		mAdapter = new TabFragmentPagerAdapter(manager);
		mViewPager.setAdapter(mAdapter);
		// Keeps up to five pages on each side of the current page alive instead of recreating
		// them.
		mViewPager.setOffscreenPageLimit(5);
		// 初始化第一个
		rg_nav_content.getChildAt(0).performClick();
	}

	private void initNavigationHSV() {
		// Old buttons are removed first, so a rebuild after onActivityResult does not append to
		// the previous tabs.
		rg_nav_content.removeAllViews();
		for (int i = 0; i < mList.size(); i++) {
			RadioButton radioButton = (RadioButton) mInflater.inflate(
					R.layout.nav_radiogroup_item, null);
			DisplayMetrics dm = new DisplayMetrics();
			getActivity().getWindowManager().getDefaultDisplay()
					.getMetrics(dm);
			int width = dm.widthPixels;
			int height = dm.heightPixels;
			// Only a display reporting exactly 1080 by 1812 pixels gets the smaller 13 dip text.
			if ((width == 1080) && (height == 1812)) {
				radioButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
			} else {
				radioButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
			}
			// The id doubles as the tab's position, which the checked-change listener relies on.
			radioButton.setId(i);
			radioButton.setText(mList.get(i).getName());
			radioButton.setBackgroundResource(R.drawable.select_title);
			// Wider buttons for longer names: with a 180 px indicator, a 3-character name gets
			// (int)(180*1.2+0.5)=216 px and a 4-character name gets 288 px. Other lengths stay at
			// 180 px.
			float scale = 1;
			if (mList.get(i).getName().length() == 3) {
				scale = 1.2f;
			} else if (mList.get(i).getName().length() == 4) {
				scale = 1.6f;
			}
			radioButton
					.setLayoutParams(new ViewGroup.LayoutParams(
							(int) (indicatorWidth * scale + 0.5f),
							ViewGroup.LayoutParams.MATCH_PARENT));
			rg_nav_content.addView(radioButton);
		}
		SYStemPrintUtils.systemPrint("nodeIdnodeIdnodeId:11", nodeId, true);
	}

	private void findViewById() {
		rl_nav = (RelativeLayout) view.findViewById(R.id.rl_nav);
		mHsv = (SyncHorizontalScrollView) view.findViewById(R.id.mHsv);
		rg_nav_content = (RadioGroup) view.findViewById(R.id.rg_nav_content);
		iv_nav_indicator = (ImageView) view
				.findViewById(R.id.iv_nav_indicator);
		mViewPager = (ViewPager) view.findViewById(R.id.mViewPager_1);
		img_program = (ImageView) view.findViewById(R.id.img_program);
		rl_tab= (RelativeLayout) view.findViewById(R.id.rl_tab);
		// Opens ProgramActivity with request code 1, whose result is handled in onActivityResult,
		// and finishes the hosting activity.
		img_program.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), ProgramActivity.class);
				startActivityForResult(intent, 1);
				((MainActivity) getActivity()).finish();
			}
		});
	}

	@Override
	protected void initDataOnSuccess(String result, int code, int biaoshi) {
		SYStemPrintUtils.systemPrint("result", result, true);
	}

	@Override
	protected void initDataOnStart(String result, int code, int biaoshi) {
		SYStemPrintUtils.systemPrint("result", result, true);
	}

	@Override
	protected void initDataOnFailure(String result, int code, int biaoshi) {
		SYStemPrintUtils.systemPrint("result", result, true);
	}

	@Override
	protected void initDataNetOnFinish(String result, int code, int biaoshi) {
		SYStemPrintUtils.systemPrint("result", result, true);
		// Only this callback uses the reply: a non-empty parsed list starts the filter and sync
		// chain through message 0. Otherwise nothing is rebuilt.
		mListAll = ParseJsonUtils.getProgram(result);
		if (IsNonEmptyUtils.isList(mListAll)) {
			mHandler.sendEmptyMessage(0);// 将剩余数据存到ProgramBean
		}
	}

	@Override
	protected void initDataNetOrNoCache(String result, int code, int biaoshi) {
		SYStemPrintUtils.systemPrint("result", result, true);
	}

	@SuppressLint("NewApi")
	public class TabFragmentPagerAdapter extends FragmentPagerAdapter {
		private FragmentManager fm;
		private ArrayList<Fragment> fragments;

		public TabFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
			this.fm = fm;
			this.fragments = fragments;
		}

		@SuppressWarnings("unused")
		@Override
		public Fragment getItem(int position) {
			// The first matching keyword in the tab title picks the fragment type, so the order of
			// these checks decides titles that contain more than one keyword.
			Fragment fragment = null;
			SYStemPrintUtils.systemPrint("nodeIdnodeIdnodeId:1", nodeId, true);
			String title = mList.get(position).getName();
			if (title.contains("精选")) { 
				fragment = new JinXuanFragment(mContext,mList.get(position));
			} else if (title.contains("资讯")) { 
				fragment = new NewsFragment(mContext,mList.get(position));
			} else if (title.contains("封面女神")) { 
				fragment = new CoverGoddesFragment(mContext, mList.get(position), IndexFragment.this);
			} else if (title.contains("直播")) {  
				fragment = new LiveliveFragment(mContext);	
			} else if (title.contains("拍客")) { 
				fragment = new PaiKeChildFragment(mContext, mList.get(position), IndexFragment.this);
			} else if (title.contains("独家策划")) {
				fragment = new ZhuanTiFragment(mContext, mList.get(position));
			}else if (title.contains("原创")) {
				fragment = new NewsFragment(mContext,mList.get(position));
			}else if (title.contains("点播")) {
				fragment = new IndexDemondFragment(mContext);
			} else {
				// Unmatched titles get a DefaultFragment whose "arg" argument is the node id taken
				// from the menu URL.
				fragment = new DefaultFragment(mContext);
				if (mList.get(position).getMenuUrl().contains("nodeId")) {
					// Keeps the URL from "nodeId=" to its end. Skipping the 7 characters of
					// "nodeId=" leaves the value, e.g. "list?nodeId=42" gives "nodeId=42" and then
					// "42".
					String newStr = mList.get(position)
							.getMenuUrl()
							.substring(
									mList.get(position).getMenuUrl()
											.indexOf("nodeId="),
									mList.get(position).getMenuUrl().length());
					if (newStr.length() > 7) {
						nodeId = newStr.substring(7, newStr.length());
					}
				}
				SYStemPrintUtils.systemPrint("nodeIdnodeIdnodeId:1", nodeId,
						true);
				Bundle bundle = new Bundle();
				bundle.putString("arg", nodeId);
				fragment.setArguments(bundle);
			}
			mFragments.add(fragment);
			return fragment;
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the ViewPager treat every page as gone on notifyDataSetChanged,
			// so pages are rebuilt from getItem.
			return POSITION_NONE;
		}

		/**
		 * Removes the previously held fragments in one transaction and runs it at once, then swaps
		 * in the new list and refreshes the pager.
		 */
		public void setFragments(ArrayList<Fragment> fragments) {
			if (this.fragments != null) {
				FragmentTransaction ft = fm.beginTransaction();
				for (Fragment f : this.fragments) {
					ft.remove(f);
				}
				ft.commit();
				fm.executePendingTransactions();
			}
			this.fragments = fragments;
			notifyDataSetChanged();
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			super.destroyItem(container, position, object);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 1, from ProgramActivity, is handled. mList is rebuilt from the DAO's
		// user channels, including status and picture, and then the tabs are redrawn through
		// message 1.
		if (requestCode == 1) {
			if (dao == null) {
				dao = new ChannelDao(mContext);
			}
			List<ChannelItem> userChannles = dao.getUserChannles();
			if (mList == null) {
				mList = new ArrayList<ProgramBean>();
			} else {
				mList.clear();
			}
			for (int i = 0; i < userChannles.size(); i++) { 
				ChannelItem channelItem = userChannles.get(i);
				SYStemPrintUtils.systemPrint("",
						userChannles.get(i).toString(), true);
				ProgramBean bean2 = new ProgramBean();
				bean2.setName(channelItem.getName());
				bean2.setChanlStatus(channelItem.getChanlStatus());
				bean2.setMenuPic(channelItem.getMenuPic());
				bean2.setMenuUrl(channelItem.getMenuUrl());
				mList.add(bean2);
			}
			mHandler.sendEmptyMessage(1);
			SYStemPrintUtils.systemPrint("nodeIdnodeIdnodeId:1", nodeId, true);
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	// 将本地数据库中还没有的栏目保存起来
	private void saveLocal() {
		// An empty or null mList stores nothing.
		if (mList == null || mList.isEmpty()) {
			return;
		}
		if (dao == null) {
			dao = new ChannelDao(mContext);
		}
		for (int i = 0; i < mList.size(); i++) {
			ProgramBean programBean = mList.get(i);
			// Presence is checked by name, so an entry whose name is already stored is not added
			// again even if its URL differs.
			boolean isExist = dao.isExist(programBean.getName());
			if (!isExist) {
                ChannelItem item=new ChannelItem();
				// New rows take the entry's position in mList as both id and order, and are stored
				// as selected (1).
				item.setId(i);
				item.setOrderId(i);
				item.setSelected(1);
                item.setName(programBean.getName());
                item.setMenuPic(programBean.getMenuPic());
                item.setMenuUrl(programBean.getMenuUrl());
				item.setChanlStatus(programBean.getChanlStatus());
				dao.addCache(item);
			} 
		}
	}

	// Linear search of mList by exact name. A null channel name throws here.
	private boolean isExists(ChannelItem channelItem) {
		boolean isExit = false;
		String name = channelItem.getName();
		for (int i = 0; i < mList.size(); i++) {
			if (name.equals(mList.get(i).getName())) {
				isExit = true;
				break;
			}
		}
		return isExit;
	}

	// Both callbacks do nothing before findViewById has set rl_tab.
	@Override
	public void goneView() {
		if (rl_tab != null) {
			rl_tab.setVisibility(View.GONE);
		}
	}

	@Override
	public void showView() {
		if (rl_tab != null) {
			rl_tab.setVisibility(View.VISIBLE);
		}
	}
}
