/*
 * Shows a vertical list of video items for one node, loaded page by page from a server, and plays
 * a tapped item in a single player view that moves into that row. The constructor pulls nodeId out
 * of the programme's menu URL and saves it in the arguments. onCreateView then finds the views,
 * sets up the player and requests page 1. The reply is parsed with fastjson in initDataNetOnFinish
 * and passed to mHandler, which builds the adapter through initView. Rotation moves the player
 * between its row and a full-screen container and hides or shows the host's tab bar.
 */
package com.garvavia.jincheng.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.example.jwzt_jincheng.R;
import com.garvavia.jincheng.activity.MainActivity;
import com.garvavia.jincheng.activity.SearchActivity;
import com.garvavia.jincheng.adapter.CoverGoddesAdapter;
import com.garvavia.jincheng.app.BaseFragment;
import com.garvavia.jincheng.app.Configs;
import com.garvavia.jincheng.bean.CoverGoddesBean;
import com.garvavia.jincheng.bean.LoginResultBean;
import com.garvavia.jincheng.bean.ProgramBean;
import com.garvavia.jincheng.inteface.ShareStatusInterface;
import com.garvavia.jincheng.inteface.ShowGoneProgramInterface;
import com.garvavia.jincheng.share.ShareModel;
import com.garvavia.jincheng.share.SharePopupWindow;
import com.garvavia.jincheng.utils.DialogUtils;
import com.garvavia.jincheng.utils.IsNonEmptyUtils;
import com.garvavia.jincheng.utils.UserToast;
import com.garvavia.jincheng.view.PullToRefreshLayout;
import com.garvavia.library.mediaplayer.SuperPlayer;
import com.garvavia.library.mediaplayer.SuperPlayerManage;

import java.util.ArrayList;
import java.util.List;

/**
 * Silences the lint checks raised by the constructor that takes arguments and by the anonymous
 * Handler subclasses in this class.
 */
@SuppressLint({ "ValidFragment", "HandlerLeak" }) 
public class CoverGoddesFragment extends BaseFragment implements
		View.OnClickListener,ShareStatusInterface {
	private RecyclerView superRecyclerView;
	private View search_head;
	private RelativeLayout fullScreen;
	private LinearLayoutManager mLayoutManager;
	private SuperPlayer player;
	private View view;
	private Context mContext;
	// Page number placed in the request URL; a pull-down refresh resets it to 1, and each
	// load-more adds one.
	private int currentPage = 1;
	private List<CoverGoddesBean> mList;
	private CoverGoddesAdapter adapter;
	private List<CoverGoddesBean> mListMore;

	private String nodeId;

	// Number of items asked for in each request, passed into the URL format together with nodeId
	// and currentPage.
	private static final int PAGE_SIZE = 20;

	// -1 means nothing has been played yet; onConfigurationChanged only puts the player back into
	// a row when this is not -1.
	private int postion = -1; // 当前播放的索引

	private int lastPostion = -1; // 上次播放到的索引

	private ProgramBean mBean;

	private ShowGoneProgramInterface mGoneProgramInterface;

	public CoverGoddesFragment() {
	}

	public CoverGoddesFragment(Context context, ProgramBean bean,
			ShowGoneProgramInterface goneProgramInterface) {
		this.mContext = context;
		this.mBean = bean;
		// 占位接口
		this.mGoneProgramInterface = goneProgramInterface;
		// Example: a menuUrl of "list?nodeId=42&type=1" gives newStr "nodeId=42&type=1", then
		// substring(7) gives "42&type=1", and split("&")[0] gives "42". Without a nodeId in the
		// URL, nodeId stays null.
		if (bean.getMenuUrl().contains("nodeId")) {
			String newStr = mBean.getMenuUrl().substring(
					mBean.getMenuUrl().indexOf("nodeId="), mBean.getMenuUrl()
							.length());
			// 7 is the length of "nodeId=", so this needs at least one character after the "="
			// sign; "nodeId=" at the very end leaves nodeId null.
			if (newStr.length() > 7) {
				nodeId = newStr.substring(7, newStr.length()).split("&")[0];
			}
		}
		// Kept in the arguments, so the fragment that the framework makes anew through the
		// no-argument constructor loads the same list.
		Bundle args = new Bundle();
		args.putString("arg", nodeId);
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.covergoddesfragment, container, false);
		// A null mContext means the no-argument constructor built this instance, so the context
		// comes from the activity and nodeId from the arguments saved earlier.
		if (mContext == null) {
			mContext = getActivity();
			nodeId = getArguments().getString("arg");
		}
		// Starts as an empty list, so it is not null before any load-more reply replaces it.
		mListMore = new ArrayList<CoverGoddesBean>();
		findView();
		// 初始化播放器
		initPlayer();
		// 请求网络
		initData(1);
		return view;
	}

	// 初始化播放器
	private void initPlayer() {
		// One player instance serves every row of this fragment, so before it is added anywhere it
		// must first be removed from its current parent.
		player = SuperPlayerManage.getSuperManage().initialize(getActivity());
		player.setShowTopControl(false) // 设置不显示顶部控制栏
				.setSupportGesture(false);// 设置不支持滑动
		// When playback ends, the player is taken out of its row's frame, and that row's
		// adapter_player_control is shown again, found through the frame's parent view.
		player.onComplete(new Runnable() {
			@Override
			public void run() {
				ViewGroup last = (ViewGroup) player.getParent();
				if (last != null && last.getChildCount() > 0) {
					last.removeAllViews();
					View itemView = (View) last.getParent();
					if (itemView != null) {
						itemView.findViewById(R.id.adapter_player_control)
								.setVisibility(View.VISIBLE);
					}
				}
			}
		});
	}

	@Override
	public void onPause() {
		super.onPause();
		// Forwards the fragment's lifecycle to the player; the null check covers calls that come
		// before onCreateView has created it.
		if (player != null)
			player.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (player != null)
			player.onResume();
	}

	@SuppressLint("NewApi")
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (player != null)
			player.onDestroy();
	}

	// 网络请求
	private void initData(int code) {
		// The code argument decides how initDataNetOnFinish treats the reply: 1 replaces the whole
		// list, and 2 is a later page.
		DialogUtils.showLoadingDialog(getActivity(), "", "");
		String url = String.format(Configs.urlCoverGirl, nodeId, currentPage,
				PAGE_SIZE);
		RequestData(url, url + "get", code, -1);
	}

	private void findView() {
		superRecyclerView = (RecyclerView) view
				.findViewById(R.id.act_recycle_super_video_recycleview);
		fullScreen = (RelativeLayout) view.findViewById(R.id.full_screen);

		mLayoutManager = new LinearLayoutManager(getActivity());
		mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		superRecyclerView.setLayoutManager(mLayoutManager);
		superRecyclerView.setFocusable(false);
		// This listener only prints the scroll state and offsets to standard output; it does not
		// trigger any loading.
		superRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView,
					int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				System.out.println(">>>>>>>>>>>>>>>>>>>>>>>>" + newState);
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				System.out.println(">>>>>>>>>>>>>>>>>>>>>>>>:" + dx + "--" + dy);
			}
		});

		search_head = view.findViewById(R.id.search_head);
		// A tap on the search header is handled in onClick, which opens SearchActivity.
		search_head.setOnClickListener(this);

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Without a player, the else branch below just hides the full-screen container and shows
		// the tab bar again.
		if (player != null) {
			player.onConfigurationChanged(newConfig);
			if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
				fullScreen.setVisibility(View.GONE);
				fullScreen.removeAllViews();
				superRecyclerView.setVisibility(View.VISIBLE);

				// The player goes back into its row only if that row is laid out. For example,
				// with rows 3 to 7 on screen, postion 5 is re-attached, while postion 9 leaves the
				// player outside the list.
				if (postion != -1 && postion <= mLayoutManager.findLastVisibleItemPosition()
						&& postion >= mLayoutManager
								.findFirstVisibleItemPosition()) {
					FrameLayout frameLayout = (FrameLayout) (superRecyclerView
							.findViewHolderForPosition(postion)).itemView
							.findViewById(R.id.adapter_super_video);
					frameLayout.removeAllViews();
					ViewGroup last = (ViewGroup) player.getParent();
					if (last != null) {
						last.removeAllViews();
					}
					frameLayout.addView(player);
				}

				int mShowFlags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
						| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
						| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
				// These flags let content lay out as if the system bars were hidden while they
				// stay visible; the host activity must be MainActivity for the cast that follows
				// to succeed.
				fullScreen.setSystemUiVisibility(mShowFlags);

				// 竖屏显示tapabar
				((MainActivity) getActivity()).ShowView();

				// 占位接口
				if (mGoneProgramInterface != null) {
					mGoneProgramInterface.showView();
				}
			} else {
				// Landscape only moves the player when it is attached somewhere: it goes into
				// fullScreen, and the flags hide the status and navigation bars in immersive mode.
				ViewGroup viewGroup = (ViewGroup) player.getParent();
				if (viewGroup != null) {
					viewGroup.removeAllViews();
					fullScreen.addView(player);
					fullScreen.setVisibility(View.VISIBLE);
					int mHideFlags = View.SYSTEM_UI_FLAG_LOW_PROFILE
							| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
							| View.SYSTEM_UI_FLAG_FULLSCREEN
							| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
							| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
							| View.SYSTEM_UI_FLAG_IMMERSIVE;
					fullScreen.setSystemUiVisibility(mHideFlags);

					// 横屏隐藏tapabar
					((MainActivity) getActivity()).goneView();

					// 占位接口
					if (mGoneProgramInterface != null) {
						mGoneProgramInterface.goneView();
					}

				}
			}
		} else {
			fullScreen.setVisibility(View.GONE);
			((MainActivity) getActivity()).ShowView();

			// 占位接口
			if (mGoneProgramInterface != null) {
				mGoneProgramInterface.showView();
			}
		}
	}

	private void initView() {
		// Runs each time page 1 arrives, building a new adapter over mList and replacing the old
		// one.
		adapter = new CoverGoddesAdapter(mContext, mList);
		superRecyclerView.setAdapter(adapter);
		adapter.setPlayClick(new CoverGoddesAdapter.onPlayClick() {
		
			@Override
			public void onShareClick(int position, View view) {
				postShare(getActivity(), view, position);

			}

			@SuppressLint("NewApi")
			@Override
			public void onPlayclick(int position, RelativeLayout image) {
				image.setVisibility(View.GONE);
				// 当前播放器不在播放中 并且点击播放的item与上次不一致时 执行以下
				if (!player.isPlaying() || lastPostion != position) {
					postion = position;

					// Stopping and releasing only happens when the player is actually playing a
					// different row than the one tapped.
					if (player.getVideoStatus() == SuperPlayer.STATUS_PLAYING
							&& position != lastPostion) {
						player.stopPlayVideo();
						player.release();

					}

					if (lastPostion != -1) {
						player.showView(R.id.adapter_player_control);
					}

					// The tapped row is on screen, so its view holder is there, and its video
					// frame is emptied before the player is added to it.
					FrameLayout frameLayout = (FrameLayout) (superRecyclerView
							.findViewHolderForPosition(position)).itemView
							.findViewById(R.id.adapter_super_video);

					frameLayout.removeAllViews();
					player.showView(R.id.adapter_player_control);

					frameLayout.addView(player);

					// Plays the first address in the item's play list, so each item must carry at
					// least one entry.
					player.play(mList.get(position).getPlayList().get(0));
					
					player.setTitle(mList.get(position).getName());

					// Remembered so the next tap can tell a repeat of this row from a new one.
					lastPostion = position;
				}
			}

			@Override
			public void onCommentClick(int position) {
			}
		});
	}	
	
	private void postShare(Activity activity, View v, int i) {
		 LoginResultBean loginbean = new LoginResultBean();
		 SharePopupWindow share = new SharePopupWindow(mContext,
		 3, loginbean, this);
		 ShareModel model = new ShareModel();
		 // The share content comes from item i's picture, URL and name.
		 model.setImageUrl(mList.get(i).getNewsPic());
		 model.setUrl(mList.get(i).getNewsurl());
		 model.setTitle(mList.get(i).getName());
		 share.initShareParams(model);
		 share.showShareWindow();
		 // Shows the share window at the bottom centre of the window that holds v.
		 share.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	@Override
	protected void initDataOnSuccess(String result, int code, int biaoshi) {
	}

	@Override
	protected void initDataNetOnFinish(String result, int code, int biaoshi) {
		// Code 1 replaces mList: a non-empty result sends message 0, which builds the list, and an
		// empty one sends message 2, which shows the no-more-data toast.
		if (code == 1) {
			mList = JSON.parseArray(result, CoverGoddesBean.class);
			if (IsNonEmptyUtils.isList(mList)) {
				mHandler.sendEmptyMessage(0);
			} else {
				mHandler.sendEmptyMessage(2);
			}
		} else if (code == 2) {
			mListMore = JSON.parseArray(result, CoverGoddesBean.class);
			if (IsNonEmptyUtils.isList(mListMore)) {
				mHandler.sendEmptyMessage(1);
			} else {
				mHandler.sendEmptyMessage(2);
			}
		}
	}

	@Override
	protected void initDataOnStart(String result, int code, int biaoshi) {
		DialogUtils.showLoadingDialog(getActivity(), "", "");
	}

	@Override
	protected void initDataOnFailure(String failure, int code, int biaoshi) {
		// On failure, the loading dialog is closed and the failure text is shown as a toast.
		DialogUtils.dismisLoadingDialog();
		UserToast.toSetToast(getActivity(), failure);
	}

	@Override
	protected void initDataNetOrNoCache(String result, int code, int biaoshi) {
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Both handled cases close the loading dialog that initData opened.
			switch (msg.what) {
			case 0:
				initView();
				DialogUtils.dismisLoadingDialog();
				break;
			case 2:
				DialogUtils.dismisLoadingDialog();
				UserToast.toSetToast(getActivity(), "没有更多数据");
				break;
			default:
				break;
			}
		};
	};

	@Override
	public void onClick(View view) {
		// Only the search header is handled here; any other view id is ignored.
		switch (view.getId()) {
		case R.id.search_head:
			Intent intent = new Intent(mContext, SearchActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}

	}

	@Override
	public void successShare() {
	}
	
	
	/**
	 * 监听器实现
	 * RefreshListenerImpl
	 * 
	 */
	class MyListener implements PullToRefreshLayout.OnRefreshListener {

		/**
		 * A refresh goes back to page 1 and requests it with code 1, so the reply replaces the
		 * whole list.
		 */
		@Override
		public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
			// 下拉刷新操作
			currentPage = 1;
			initData(1);
			// The layout is told the refresh succeeded after a fixed delay of 2000 ms, not when
			// the reply arrives and whatever its outcome.
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// 千万别忘了告诉控件刷新完毕了哦！
					pullToRefreshLayout
							.refreshFinish(PullToRefreshLayout.SUCCEED);
				}
			}.sendEmptyMessageDelayed(0, 2000);

		}

		/**
		 * Load-more moves to the next page and requests it with code 2; its finish is likewise
		 * signalled after a fixed delay of 2000 ms.
		 */
		@Override
		public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
			// 加载操作
			currentPage++;
			initData(2);
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// 千万别忘了告诉控件刷新完毕了哦！
					pullToRefreshLayout
							.loadmoreFinish(PullToRefreshLayout.SUCCEED);
				}
			}.sendEmptyMessageDelayed(0, 2000);

		}

	}


}
