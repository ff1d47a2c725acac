/*
 * Shows the second-level page of an on-demand column. The ProgrammeBean passed in the intent
 * supplies the title, cover image and id, and the column's programmes are fetched into a grid six
 * at a time. Each request URL is built from the column id and currentPage. initDataNetOnFinish
 * parses the JSON reply and posts message 0 (first page: replace the list and adapter) or message
 * 1 (later page: append) to a handler that updates the views on the main thread. Pull-down resets
 * currentPage to 1, pull-up increments it, a failed request steps it back, and tapping an item
 * opens its detail page.
 */
package com.garvavia.jincheng.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.example.jwzt_jincheng.R;
import com.garvavia.jincheng.adapter.DemondSecondAdapter;
import com.garvavia.jincheng.app.BaseActivity;
import com.garvavia.jincheng.app.Configs;
import com.garvavia.jincheng.bean.LoginResultBean;
import com.garvavia.jincheng.bean.ProgrammeBean;
import com.garvavia.jincheng.bean.ProgrammeDetailBean;
import com.garvavia.jincheng.inteface.ShareStatusInterface;
import com.garvavia.jincheng.share.ShareModel;
import com.garvavia.jincheng.share.SharePopupWindow;
import com.garvavia.jincheng.utils.DialogUtils;
import com.garvavia.jincheng.utils.UserToast;
import com.garvavia.jincheng.view.PullToRefreshLayout;
import com.garvavia.jincheng.weight.MyGridView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 点播栏目二级页面
 */
public class DemondSecondActivity extends BaseActivity implements
		View.OnClickListener, ShareStatusInterface {
	/** 标题 */
	private TextView tv_title;
	/** 返回键 */
	private ImageView img_back;
	/** 分享 */
	private ImageView iv_share;
	/** 节目列表 */
	private MyGridView gv_wqhg;
	/** scrollview */
	private ScrollView scv_demond;
	private DisplayImageOptions options;
	private ImageLoader imageLoader;
	private ProgrammeBean bean;
	/**
	 * Items shown in the grid. A page-1 reply replaces this list, later pages are appended to it,
	 * and item clicks index into it.
	 */
	private List<ProgrammeDetailBean> mList;
	/**
	 * Holds only the latest page after the first, until message 1 appends it to mList.
	 */
	private List<ProgrammeDetailBean> mListMore;
	private ImageView imageView1;
	private TextView tv_demondName;
	private TextView tv_updateTime;
	private TextView tv_manager;
	/**
	 * Items per request, passed as the page size in the list URL.
	 */
	private static final int PAGE_SIZE = 6;
	/**
	 * Page number starting at 1. It is read both when building the URL and when deciding whether a
	 * reply replaces or extends the list.
	 */
	private int currentPage = 1;
	/** 上下拉刷新控件 */
	private PullToRefreshLayout ptrl_jingxuan;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_demondsecond);
		// 加载默认图片
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(com.example.ijkplayer.R.drawable.default_pic)
				.showImageForEmptyUri(com.example.ijkplayer.R.drawable.default_pic)
				.showImageOnFail(com.example.ijkplayer.R.drawable.default_pic).cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		imageLoader = ImageLoader.getInstance();
		// The caller must supply a ProgrammeBean under the key "bean" whose picture list has at
		// least one entry, because its id, name and first picture are used unconditionally below.
		bean = (ProgrammeBean) getIntent().getSerializableExtra("bean");
		// findView must run before the handler or the image call touches views, since it assigns
		// every view field they use.
		findView();
		initData();
		imageLoader.displayImage(bean.getNodePics().get(0), imageView1, options);
		tv_title.setText(bean.getName());
		tv_demondName.setText(bean.getName());
		
		//隐藏管理员
		tv_manager.setVisibility(View.GONE);
	}

	private void initData() {
		// The format receives the column id, the page and the page size in that order, for example
		// id, 2, 6 on the first pull-up.
		String urlStr =String.format(Configs.urlDianBoProgrammeList, bean.getId(),currentPage,PAGE_SIZE);
		// 显示加载对话框
		DialogUtils.showLoadingDialog(DemondSecondActivity.this, "", "");
		// The URL itself is used as the request key. The values from 1 and lastid -1 are ignored
		// by this class's callbacks.
		RequestData(urlStr, urlStr + "", 1, -1);
	}
	/**
	 * Builds the same request as initData. The caller has already incremented currentPage, so the
	 * URL asks for the following page.
	 */
	private void initDataMore() {
		String urlStr =String.format(Configs.urlDianBoProgrammeList, bean.getId(),currentPage,PAGE_SIZE);
		// 显示加载对话框
		DialogUtils.showLoadingDialog(DemondSecondActivity.this, "", "");
		RequestData(urlStr, urlStr + "", 1, -1);
	}

	private void findView() {
		iv_share = (ImageView) findViewById(R.id.iv_share);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_manager = (TextView) findViewById(R.id.tv_manager);
		img_back = (ImageView) findViewById(R.id.img_back);
		gv_wqhg = (MyGridView) findViewById(R.id.gv_wqhg);
		scv_demond = (ScrollView) findViewById(R.id.scv_demond);
		tv_demondName = (TextView) findViewById(R.id.tv_demondName);
		tv_updateTime = (TextView) findViewById(R.id.tv_updateTime);
		iv_share.setOnClickListener(this);
		img_back.setOnClickListener(this);
		gv_wqhg.setFocusable(false);
		imageView1 = (ImageView) findViewById(R.id.imageView1);
		ptrl_jingxuan = (PullToRefreshLayout) findViewById(R.id.ptrl_jingxuan);
		ptrl_jingxuan.setOnRefreshListener(new MyListener());
	}

	@Override
	protected void initDataOnSuccess(String data, int from, int lastid) {
	}

	@Override
	protected void initDataOnStart(String data, int from, int lastid) {
	}

	@Override
	protected void initDataOnFailure(String failure, int from, int lastid) {
		// Closes the dialog opened by initData or initDataMore and shows the failure text as a
		// toast.
		DialogUtils.dismisLoadingDialog();
		UserToast.toSetToast(this, failure);
		// A failed load-more steps the page back, so the next pull up asks for it again.
		if (currentPage > 1) {
			currentPage--;
		}
	}

	@Override
	protected void initDataNetOnFinish(String json, int from, int lastid) {
		// An empty reply posts no message, so the grid keeps its current contents.
		if (!TextUtils.isEmpty(json)) {
			// currentPage picks the branch: 1 (first load or pull-down) replaces mList, and
			// anything higher goes to mListMore for appending.
			if(currentPage==1){
				mList = JSON.parseArray(json, ProgrammeDetailBean.class);
				handler.sendEmptyMessage(0);
			}else{
				mListMore = JSON.parseArray(json, ProgrammeDetailBean.class);
				handler.sendEmptyMessage(1);
			}
			
		}

	}

	@Override
	protected void initDataNetOrNoCache(String json, int from, int lastid) {
	}

	/**
	 * The adapter is kept inside the handler so that message 1 can extend the one message 0
	 * created.
	 */
	private Handler handler = new Handler() {
		private DemondSecondAdapter adapter;
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				// A new adapter is created on every page-1 reply, so a pull-down replaces the grid
				// contents instead of appending to them.
				adapter = new DemondSecondAdapter(DemondSecondActivity.this, mList);
				gv_wqhg.setAdapter(adapter);
				// 隐藏指示器
				DialogUtils.dismisLoadingDialog();
				if(mList!=null && !mList.isEmpty()){
					String pubtime = mList.get(0).getPubtime();
					if(!TextUtils.isEmpty(pubtime)){
						// Only the text before the first space of the first item's pubtime is
						// shown, for example "A B" becomes "A".
						tv_updateTime.setText(pubtime.split(" ")[0]);
					}
				
					gv_wqhg.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	
						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							// mList is read at click time, so items appended later by message 1
							// open correctly too.
							Intent intent = new Intent(DemondSecondActivity.this,
									DemondDetailActivity.class);
							intent.putExtra("programmeBean",
									mList.get(position));
							startActivity(intent);
						}
					});
				}
				break;
			case 1:
				// 隐藏指示器
				DialogUtils.dismisLoadingDialog();
				// Appending needs the adapter from page 1. A later page that arrives before any
				// page 1 has loaded is not shown.
				if(adapter!=null){
					// The old size is remembered so the grid moves to the first new item, for
					// example 6 shown plus 6 loaded selects position 6.
					int selection =mList.size();
					mList.addAll(mListMore);
					adapter.setList(mList);
					adapter.notifyDataSetChanged();
					gv_wqhg.setSelection(selection);
				}
				
				break;
			default:
				break;

			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_share:
			postShare(this);
			break;
		case R.id.img_back:
			finish();
			break;

		default:
			break;
		}

	}

	/** 分享 */
	private void postShare(Activity activity) {
		// 用户信息
		LoginResultBean loginbean = new LoginResultBean();
		// 分享
		SharePopupWindow sharePopupWindow = new SharePopupWindow(
				DemondSecondActivity.this, 3,
				loginbean, this);
		// The popup gets an empty ShareModel and an empty LoginResultBean, and is anchored at the
		// bottom centre of the root view.
		ShareModel model = new ShareModel();

		sharePopupWindow.initShareParams(model);
		sharePopupWindow.showShareWindow();
		sharePopupWindow.showAtLocation(
				(View) this.findViewById(R.id.root),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	@Override
	public void successShare() {
		// 分享成功后的回调方法

	};
	class MyListener implements PullToRefreshLayout.OnRefreshListener {
		@Override
		public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
			// 下拉刷新操作
			currentPage = 1;
			// The refresh control is told it has finished after a fixed 2000 ms delay, whether or
			// not the request has returned.
			initData();
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// 千万别忘了告诉控件刷新完毕了哦！
					pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
				}
			}.sendEmptyMessageDelayed(0, 2000);
		}

		@Override
		public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
			// 加载操作
			currentPage++;
			// currentPage was incremented first, so the URL asks for the next page and the reply
			// is treated as an append. initDataOnFailure undoes the increment.
			initDataMore();
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// 千万别忘了告诉控件加载完毕了哦！
					pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
				}
			}.sendEmptyMessageDelayed(0, 2000);
		}
	}
}
