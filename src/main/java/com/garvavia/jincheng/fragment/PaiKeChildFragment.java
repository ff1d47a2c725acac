/*
 * Shows a paged vertical list of video items for one program node, plays a tapped item inline in
 * its row with a single shared player, and moves that player into a full-screen container when the
 * device turns to landscape. The constructor pulls nodeId out of the menu URL, and onCreateView
 * binds the views, sets up the player and asks for page 1. initDataNetOnFinish branches on the
 * same codes that initData passes (1 for a fresh first page, 2 for a further page), and it hands
 * the work to mHandler through messages 0, 1 or 2. Message 0 builds the adapter and its listeners,
 * and those listeners then drive playback, refresh, load-more and sharing through the shared
 * fields postion, lastPostion and currpage.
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
import android.support.v7.widget.OrientationHelper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.example.jwzt_jincheng.R;
import com.garvavia.jincheng.activity.Loginactivity;
import com.garvavia.jincheng.activity.MainActivity;
import com.garvavia.jincheng.adapter.PaikeAdapter;
import com.garvavia.jincheng.app.BaseFragment;
import com.garvavia.jincheng.app.Configs;
import com.garvavia.jincheng.app.JCApplication;
import com.garvavia.jincheng.bean.LoginResultBean;
import com.garvavia.jincheng.bean.MainDataBean;
import com.garvavia.jincheng.bean.ProgramBean;
import com.garvavia.jincheng.inteface.ShareStatusInterface;
import com.garvavia.jincheng.inteface.ShowGoneProgramInterface;
import com.garvavia.jincheng.recycle.MyRecyclerView;
import com.garvavia.jincheng.share.ShareModel;
import com.garvavia.jincheng.share.SharePopupWindow;
import com.garvavia.jincheng.topnewgrid.bean.UserBean;
import com.garvavia.jincheng.upload.EditActivity;
import com.garvavia.jincheng.utils.DialogUtils;
import com.garvavia.jincheng.utils.IsNonEmptyUtils;
import com.garvavia.jincheng.utils.UserToast;
import com.garvavia.library.mediaplayer.SuperPlayer;
import com.garvavia.library.mediaplayer.SuperPlayerManage;

import java.util.ArrayList;
import java.util.List;

@SuppressLint({ "ValidFragment", "HandlerLeak" }) public class PaiKeChildFragment extends BaseFragment implements View.OnClickListener, ShareStatusInterface{
	private View view;
	private List<MainDataBean> mList;
	// Holds only the most recent extra page until handler message 1 appends it to mList; it is
	// replaced, not merged, on each load-more response.
	private List<MainDataBean> mListMore;

	private MyRecyclerView superRecyclerView;
	private LinearLayoutManager mLayoutManager;
	private RelativeLayout search_head, fullScreen;
	private SuperPlayer player;
	private PaikeAdapter adapter;

	// postion is the data index of the row chosen for playback and lastPostion the last row that
	// actually started playing, both -1 before any play; currpage counts pages from 1 and pageSize
	// is the number of items asked for per request.
	private int postion = -1, lastPostion = -1, currpage = 1, pageSize = 6;
	private Context mContext;
	private ProgramBean mBean;
	private ShowGoneProgramInterface mGoneProgramInterface;
	private String nodeId;
	private String nodeIdstring;

	private TextView tv_upload;
	private JCApplication application;
	private UserBean userBean;

	// Used when the framework recreates the fragment; the fields then stay null until onCreateView
	// reads nodeId back from the arguments.
	public PaiKeChildFragment(){
	}

	public PaiKeChildFragment(Context mContext, ProgramBean mBean, ShowGoneProgramInterface mGoneProgramInterface){
		this.mContext = mContext;
		this.mBean = mBean;
		this.mGoneProgramInterface = mGoneProgramInterface;
		// Only runs when the menu URL carries "nodeId="; otherwise nodeId stays null and is
		// formatted into the request URL as such.
		if (mBean.getMenuUrl().contains("nodeId=")){
			String newStr = mBean.getMenuUrl()
					.substring(mBean.getMenuUrl().indexOf("nodeId="), mBean.getMenuUrl().length());
			if (newStr.length() > 7){
				nodeIdstring = newStr.substring(7, newStr.length());
				// Only the first three characters are kept ("12345" gives "123"); a shorter value
				// is kept whole. With nothing after "nodeId=", nodeId stays null.
				nodeId = nodeIdstring.substring(0, Math.min(3, nodeIdstring.length()));
			}
		}
		// Kept in the arguments, so the fragment that the framework makes anew through the
		// no-argument constructor loads the same list.
		Bundle args = new Bundle();
		args.putString("arg", nodeId);
		setArguments(args);
	}

	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		view = inflater.inflate(R.layout.paikechildfragment, container, false);
		// A null mContext means the no-argument constructor was used, so the context comes from
		// the host activity; mBean and mGoneProgramInterface stay null in that case, which is why
		// the interface is null-checked before each use.
		if (mContext == null){
			mContext = getActivity();
			nodeId = getArguments().getString("arg");
		}
		mListMore = new ArrayList<MainDataBean>();
		findView();
		initPlayer(); // 初始化播放器
		initData(1);
		return view;
	}

	private void initPlayer(){
		// One player instance serves the whole list; it is moved between row containers and
		// fullScreen by detaching it from its parent and adding it to the new one.
		player = SuperPlayerManage.getSuperManage().initialize(getActivity());
		player.setShowTopControl(false).setSupportGesture(false);
		player.onComplete(new Runnable() {
			@Override public void run(){
				ViewGroup last = (ViewGroup) player.getParent();
				// On completion the player is taken out of its row container, and the row's
				// control overlay is made visible again; the row view is reached as the
				// grandparent of the player.
				if (last != null && last.getChildCount() > 0){
					last.removeAllViews();
					View itemView = (View) last.getParent();
					if (itemView != null){
						itemView.findViewById(R.id.adapter_player_control).setVisibility(View.VISIBLE);
					}
				}
			}
		});
	}

	@Override public void onPause(){
		super.onPause();
		if (player != null){
			player.onPause();
		}
	}

	@Override public void onResume(){
		super.onResume();
		if (player != null){
			player.onResume();
		}
	}

	@SuppressLint("NewApi") @Override public void onDestroy(){
		super.onDestroy();
		if (player != null){
			player.onDestroy();
		}
	}

	/**
	 * 当界面显示和不显示的回调
	 */
	@Override public void setUserVisibleHint(boolean isVisibleToUser){
		super.setUserVisibleHint(isVisibleToUser);
		// Playback is paused and stopped when the page stops being visible, so a swiped-away page
		// does not keep playing.
		if (!isVisibleToUser){
			if (player != null){
				player.pause();
				player.stopPlayVideo();
			}
		}
		System.out.println("isVisibleToUserisVisibleToUser" + isVisibleToUser);
	}
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg){
			// Every case closes the loading dialog that initData opened.
			switch (msg.what){
			case 0:
				initView();
				DialogUtils.dismisLoadingDialog();
				break;
			case 1:
				// An extra page is appended only when a first page is already shown; otherwise it
				// is dropped and the list stays empty.
				if (adapter != null && mList != null && mList.size() > 0){
					mList.addAll(mListMore);
					adapter.setList(mList);
					adapter.notifyDataSetChanged();
				}
				DialogUtils.dismisLoadingDialog();
				break;
			case 2:
				UserToast.toSetToast(getActivity(), "没有更多数据");
				DialogUtils.dismisLoadingDialog();
				break;
			}
		}
	};

	/**
	 * 获取数据
	 */
	private void initData(int code){
		DialogUtils.showLoadingDialog(getActivity(), "", "");
		// The URL template takes nodeId, page and page size in that order, so currpage 3 with
		// pageSize 6 asks for items 13 to 18.
		String loadUrl = String.format(Configs.paikeUrl, nodeId, currpage, pageSize);
		RequestData(loadUrl, loadUrl + "get", code, -1);
	}

	private void findView(){
		superRecyclerView = (MyRecyclerView) view.findViewById(R.id.act_recycle_super_video_recycleview);
		fullScreen = (RelativeLayout) view.findViewById(R.id.full_screen);
		tv_upload = (TextView) view.findViewById(R.id.tv_upload);
		mLayoutManager = new LinearLayoutManager(getActivity());
		mLayoutManager.setOrientation(OrientationHelper.VERTICAL);
		superRecyclerView.setLayoutManager(mLayoutManager);
		superRecyclerView.requestFocus();
		superRecyclerView.setFocusable(true);
		search_head = (RelativeLayout) view.findViewById(R.id.rl_upload);
		tv_upload.setOnClickListener(this);
	}

	@SuppressLint("InlinedApi") @Override public void onConfigurationChanged(Configuration newConfig){
		super.onConfigurationChanged(newConfig);
		if (player != null){
			player.onConfigurationChanged(newConfig);
			// In portrait the full-screen container is emptied and hidden, the player goes back
			// into the row it was playing in when that row is on screen, and the header and host
			// chrome are shown again.
			if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
				// --------竖屏------------------------
				fullScreen.setVisibility(View.GONE);
				fullScreen.removeAllViews();
				superRecyclerView.setVisibility(View.VISIBLE);
				mLayoutManager.findLastVisibleItemPosition();
				mLayoutManager.findFirstVisibleItemPosition();
				// The view holder is looked up at postion + 1, the same offset the play click
				// uses; both places must change together. With no video played, or its row no
				// longer laid out, the player goes back to no row.
				if (postion != -1 && postion <= mLayoutManager.findLastVisibleItemPosition()
						&& superRecyclerView.findViewHolderForPosition(postion + 1) != null){
					FrameLayout frameLayout = (FrameLayout) superRecyclerView
							.findViewHolderForPosition(postion + 1).itemView
							.findViewById(R.id.adapter_super_video);
					frameLayout.removeAllViews();
					ViewGroup last = (ViewGroup) player.getParent();
					if (last != null){
						last.removeAllViews();
					}
					frameLayout.addView(player);
				}
				int mShowFlags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
						| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
				fullScreen.setSystemUiVisibility(mShowFlags);
				search_head.setVisibility(View.VISIBLE);
				((MainActivity) getActivity()).ShowView();
				if (mGoneProgramInterface != null){
					mGoneProgramInterface.showView();
				}
			}else{
				// --------------全屏--------------------------
				ViewGroup viewGroup = (ViewGroup) player.getParent();
				if (viewGroup != null){
					viewGroup.removeAllViews();
					fullScreen.addView(player);
					fullScreen.setVisibility(View.VISIBLE);
					int mHideFlags = View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
							| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
							| View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE;
					fullScreen.setSystemUiVisibility(mHideFlags);
					search_head.setVisibility(View.GONE);
					((MainActivity) getActivity()).goneView();
					if (mGoneProgramInterface != null){
						mGoneProgramInterface.goneView();
					}
				}
			}
		}else{
			// Without a player the header and full-screen container are both hidden, and the host
			// chrome is shown.
			search_head.setVisibility(View.GONE);
			fullScreen.setVisibility(View.GONE);
			((MainActivity) getActivity()).ShowView();
			if (mGoneProgramInterface != null){
				mGoneProgramInterface.showView();
			}
		}
	}

	// 为RecyclerView设置Adapter
	private void initView(){

		adapter = new PaikeAdapter(mContext, mList);
		superRecyclerView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		//----------播放监听--------------------------------------------------------
		adapter.setPlayClick(new PaikeAdapter.onPlayClick() {

			@Override public void onPlayclick(int position, RelativeLayout image){
				image.setVisibility(View.GONE);
				// Tapping the row that is already playing only hides its cover image and leaves
				// playback running.
				if (player.isPlaying() && lastPostion == position){

				}else{
					postion = position;
					// Switching to a different row while a video plays stops and releases the
					// current stream before the player is moved.
					if (player.getVideoStatus() == SuperPlayer.STATUS_PLAYING
							&& position != lastPostion){
						player.stopPlayVideo();
						player.release();
					}
					if (lastPostion != -1){
						player.showView(R.id.adapter_player_control);
					}

					FrameLayout frameLayout = (FrameLayout) superRecyclerView
							.findViewHolderForPosition(position + 1).itemView
							.findViewById(R.id.adapter_super_video);
					frameLayout.removeAllViews();
					player.showView(R.id.adapter_player_control);
					frameLayout.addView(player);
					// The first URL of the item's play list is used; lastPostion is updated only
					// when playback starts, so a row without a play list leaves the earlier row
					// recorded as last.
					if (IsNonEmptyUtils.isList(mList) && IsNonEmptyUtils.isList(mList.get(postion).getPlayList())){
						player.play(mList.get(postion).getPlayList().get(0));
						player.setTitle(mList.get(postion).getName());
						lastPostion = position;
					}else{
						UserToast.toSetToast(getActivity(), "播放地址无效");
					}
				}

			}

			@Override public void onShareClick(int position, View view){
				postShare(getActivity(), view, position);
			}

			@Override public void onCommentClick(int position){

			}
		});
		//---------刷新上拉加载监听-----------------------------------------
		superRecyclerView.setMyRecyclerViewListener(new MyRecyclerView.MyRecyclerViewListener() {
			// Refresh stops playback and reloads page 1 with code 1, which replaces mList and
			// builds a new adapter; the refresh spinner is cleared after a fixed 1.5 seconds,
			// whether or not the response has arrived.
			@Override public void onRefresh(){
				if (player != null){
					player.stopPlayVideo();
				}
				currpage = 1;
				initData(1);
				mHandler.postDelayed(new Runnable() {
					public void run(){
						superRecyclerView.setRefreshComplete();
					}
				}, 1500);
			}

			@Override public void onLoadMore(){
				// The page number is raised before the request, and code 2 makes the response
				// append to the list instead of replacing it.
				currpage++;
				initData(2);
				mHandler.postDelayed(new Runnable() {
					public void run(){
						adapter.notifyDataSetChanged();
						superRecyclerView.setLoadMoreComplete();
					}
				}, 1000);
			}
		});
	}

	private void postShare(Activity activity, View v, int position){
		String newsurl = mList.get(position).getNewsurl();
		if (IsNonEmptyUtils.isString(newsurl)){
			LoginResultBean loginbean = new LoginResultBean();
			// The fragment passes itself as the share callback, so a completed share comes back to
			// successShare.
			SharePopupWindow share = new SharePopupWindow(mContext, 3, loginbean, this);
			ShareModel model = new ShareModel();
			model.setImageUrl(mList.get(position).getNewsPic());
			if (newsurl.startsWith("http://")){
				model.setUrl(mList.get(position).getNewsurl());
			}else{
				model.setUrl(Configs.ICON_URL + mList.get(position).getNewsurl());
			}
			model.setTitle(mList.get(position).getName());
			share.initShareParams(model);
			share.showShareWindow();
			share.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

		}else{
			UserToast.toSetToast(mContext, "分享地址为空");
		}

	}

	@Override protected void initDataOnSuccess(String result, int code, int biaoshi){

	}

	// Shows the loading dialog again at the start of each request; initDataNetOnFinish closes it
	// through the handler and initDataOnFailure closes it directly.
	@Override protected void initDataOnStart(String result, int code, int biaoshi){
		DialogUtils.showLoadingDialog(getActivity(), "", "");
	}

	@Override protected void initDataOnFailure(String failure, int code, int biaoshi){
		// On failure the dialog is closed and the failure text is shown as a toast, and the list
		// keeps what it already had.
		DialogUtils.dismisLoadingDialog();
		UserToast.toSetToast(getActivity(), failure);
	}

	@Override protected void initDataNetOnFinish(String result, int code, int biaoshi){
		if (code == 1){
			// Each response is a JSON array of MainDataBean; a non-empty first page replaces
			// mList outright, an empty one leaves the shown list in place.
			List<MainDataBean> list = JSON.parseArray(result, MainDataBean.class);
			if (IsNonEmptyUtils.isList(list)){
				mList = list;
				mHandler.sendEmptyMessage(0);
			}else{
				// An empty first page shows the same "no more data" toast as an empty extra page.
				mHandler.sendEmptyMessage(2);
			}
		}else if (code == 2){
			// The parsed page waits in mListMore until message 1 appends it on the main thread.
			mListMore = JSON.parseArray(result, MainDataBean.class);
			if (IsNonEmptyUtils.isList(mListMore)){
				mHandler.sendEmptyMessage(1);
			}else{
				mHandler.sendEmptyMessage(2);
			}
		}
	}

	@Override protected void initDataNetOrNoCache(String result, int code, int biaoshi){

	}

	@Override public void onClick(View view){
		switch (view.getId()){
		case R.id.tv_upload:
			// The upload button opens the login screen when the application holds no user, and the
			// editor screen otherwise.
			application = (JCApplication) getActivity().getApplication();
			userBean = application.getUserBean();
			if (userBean == null){
				Intent intnet = new Intent(mContext, Loginactivity.class);
				startActivity(intnet);
			}else{
				Intent intentBaoliao = new Intent(mContext, EditActivity.class);
				startActivity(intentBaoliao);
			}
			break;
		}
	}

	// Called by the share window after a share; no state changes here.
	@Override public void successShare(){

	}
}
