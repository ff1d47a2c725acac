/*
 * Shows a paged grid of items for the id and title passed in the launching Intent, and opens a
 * detail screen when an item is tapped. initData builds the page URL from id and currentPage and
 * hands it to the inherited RequestData. The reply arrives in initDataNetOnFinish, which either
 * replaces (code 1) or extends (code 2) mListAll and signals the handler to bind or refresh the
 * adapter. mList holds only the last page received, and its size decides whether load-more asks
 * for another page. The flag field is shared between the pull callbacks and the reply handler, so
 * the delayed indicator stop can tell whether a reply has come in.
 */
package com.garvavia.jincheng.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.example.jwzt_jincheng.R;
import com.garvavia.jincheng.adapter.MainGridViewAdapter;
import com.garvavia.jincheng.app.BaseActivity;
import com.garvavia.jincheng.app.Configs;
import com.garvavia.jincheng.bean.MainDataBean;
import com.garvavia.jincheng.bean.ProgrammeDetailBean;
import com.garvavia.jincheng.utils.DialogUtils;
import com.garvavia.jincheng.utils.IsNonEmptyUtils;
import com.garvavia.jincheng.utils.UserToast;
import com.garvavia.jincheng.view.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 更多节目页
 */
public class MoreActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Page size sent in the URL and also the load-more threshold: a last page shorter than this is
	 * treated as the end of the data.
	 */
	private static final int PAGE_SIZE = 10;
	private List<MainDataBean> mList;
	private String title;
	private String id;
	private int currentPage = 1;
	private ImageView imgBack;
	private GridView pgv;
	private TextView tvTitle;
	private TextView tvManager;
	private MainGridViewAdapter adapter;
	private List<MainDataBean> mListAll;
	private PullToRefreshLayout ptrl_more;
	private boolean flag;
	/**
	 * Message 4 means an empty page arrived. Message 1 means mListAll grew: the first time it
	 * builds the adapter over mListAll with setMore(true) and attaches the click listener, and
	 * later times only push the list into the existing adapter.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 4:
				UserToast.toSetToast(MoreActivity.this, "没有更多数据了");
				DialogUtils.dismisLoadingDialog();
				break;

			case 1:
				if (null == adapter) {
					adapter = new MainGridViewAdapter(MoreActivity.this,
							mListAll);
					adapter.setMore(true);
					pgv.setAdapter(adapter);
					pgv.setOnItemClickListener(new MyOnItemClickListener());
				} else {
					adapter.update(mListAll);
				}
				DialogUtils.dismisLoadingDialog();
				break;

			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_layout);
		Intent intent = getIntent();
		title = intent.getStringExtra("title");
		id = intent.getStringExtra("id");
		mListAll = new ArrayList<MainDataBean>();
		mList = new ArrayList<MainDataBean>();
		findViews();
		initData(1);
	}

	/**
	 * 
	 * @param code
	 *            标记上拉还是下拉
	 */
	private void initData(int code) {
		DialogUtils.showLoadingDialog(this, "", "");
		// Values fill Configs.manuscriptUrl in the order id, currentPage, PAGE_SIZE, so
		// currentPage must be set before this call. The code argument goes through RequestData and
		// comes back unchanged in the callbacks.
		String url = String.format(Configs.manuscriptUrl, id, currentPage,
				PAGE_SIZE);
		RequestData(url, url + "get", code, -1);
	}

	/**
	 * 初始化控件并绑定事件
	 */
	private void findViews() {
		imgBack = (ImageView) findViewById(R.id.img_back);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		tvManager = (TextView) findViewById(R.id.tv_manager);
		tvManager.setVisibility(View.GONE);
		imgBack.setOnClickListener(this);
		pgv = (GridView) findViewById(R.id.pgv);
		ptrl_more = (PullToRefreshLayout) findViewById(R.id.ptrl_more);
		tvTitle.setText(title);
		ptrl_more.setOnRefreshListener(new MyListener());
	}

	@Override
	protected void initDataOnSuccess(String result, int code, int biaoshi) {

	}

	@Override
	protected void initDataOnStart(String result, int code, int biaoshi) {

	}

	@Override
	protected void initDataOnFailure(String failure, int code, int biaoshi) {
		// Failure leaves flag untouched, so a pending delayed indicator stop still sees it as
		// true.
		DialogUtils.dismisLoadingDialog();
		UserToast.toSetToast(MoreActivity.this, failure);
	}

	@Override
	protected void initDataNetOnFinish(String result, int code, int biaoshi) {
		// Clearing flag tells the delayed Runnables in MyListener that a reply came back before
		// their timer ran out. An empty result string changes no list and sends no message.
		flag = false;
		if (!TextUtils.isEmpty(result)) {
			if (code == 1) {// 表示初始化，清空list
				mListAll.clear();
			}
			// mList is replaced by the new page, and onLoadMore checks its size next. For example,
			// 10 items means the next load-more requests the following page, while 7 items means
			// it only shows a toast.
			mList = JSON.parseArray(result, MainDataBean.class);
			if (mList.size() == 0) {
				handler.sendEmptyMessage(4);
			} else {
				mListAll.addAll(mList);
				handler.sendEmptyMessage(1);
			}
		}
	}

	@Override
	protected void initDataNetOrNoCache(String result, int code, int biaoshi) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			finish();
			break;

		default:
			break;
		}
	}

	class MyOnItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent = new Intent(MoreActivity.this,
					DemondDetailActivity.class);
			// The item's fields are copied into a ProgrammeDetailBean and passed under
			// "programmeBean", the same key and type the collection screen sends.
			ProgrammeDetailBean bean = new ProgrammeDetailBean();
			// position indexes mListAll, the same list handed to the adapter, so both must keep
			// using one list. The play URL is taken from the first playlist entry; a text-only item
			// has none.
			MainDataBean mainDataBean = mListAll.get(position);
			bean.setClickCount(new Integer(mainDataBean.getClickCount()));
			bean.setCommnetNum(new Integer(mainDataBean.getCommnetNum()));
			bean.setFormUrl(mainDataBean.getFormUrl());
			bean.setId(new Integer(mainDataBean.getId()));
			bean.setName(mainDataBean.getName());
			bean.setNewsPic(mainDataBean.getNewsPic());
			bean.setNewsSource(mainDataBean.getNewsSource());
			bean.setNewsurl(mainDataBean.getNewsurl());
			bean.setNodeid(new Integer(mainDataBean.getNodeid()));
			bean.setPlayList(mainDataBean.getPlayList());
			if (IsNonEmptyUtils.isList(mainDataBean.getPlayList())) {
				bean.setPlayUrl(mainDataBean.getPlayList().get(0));
			}
			bean.setPreTitle(mainDataBean.getPreTitle());
			bean.setPubtime(mainDataBean.getPubtime());
			bean.setResearchUrl(mainDataBean.getResearchUrl());
			bean.setSubTitle(mainDataBean.getSubTitle());
			bean.setVoteUrl(mainDataBean.getVoteUrl());
			intent.putExtra("programmeBean", bean);
			startActivity(intent);

		}
	}

	class MyListener implements PullToRefreshLayout.OnRefreshListener {
		@Override
		public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
			// Refresh restarts at page 1 with code 1, so the reply replaces mListAll instead of
			// appending. After 2 s the indicator is stopped with 1 if no reply has cleared flag
			// yet, else 0.
			flag = true;
			currentPage = 1;
			initData(1);
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {

					pullToRefreshLayout
							.refreshFinish(flag ? 1 : 0);
					flag = false;
				}
			}, 2000);
		}

		@Override
		public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
			flag = true;
			// The size of the last page received decides the case, and no request is sent when it
			// is short.
			if (mList.size() < PAGE_SIZE) {
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						pullToRefreshLayout
								.loadmoreFinish(PullToRefreshLayout.SUCCEED);
						UserToast.toSetToast(MoreActivity.this, "没有更多数据了");
					}
				}, 1000);
			} else {
				// For example, if page 3 came back with 10 items, currentPage becomes 4 and code 2
				// makes the reply append to mListAll.
				currentPage++;
				initData(2);
				// If no later reply replaces mList, for example after a failure, its size stays 0
				// and further load-more calls stop requesting.
				mList.clear();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						pullToRefreshLayout
								.loadmoreFinish(flag ? 1 : 0);
						flag = false;
					}
				}, 2000);
			}
		}
	}

}
