/*
 * Loads one list of activity items from the URL in the intent's "url" extra and shows a loading
 * dialog until a reply arrives. The request goes through RequestNoDateCache, and only the no-cache
 * callback parses it, using ParseJsonUtils. The outcome is routed through mHandler, which builds
 * the adapter or just hides the dialog. A failure hides the dialog and toasts the message. Tapping
 * a row opens HuodongDetailsActivity with that row's news URL and name.
 */
package com.garvavia.jincheng.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.jwzt_jincheng.R;
import com.garvavia.jincheng.adapter.HuodongListViewAdapter;
import com.garvavia.jincheng.app.BaseActivity;
import com.garvavia.jincheng.bean.MainDataBean;
import com.garvavia.jincheng.utils.DialogUtils;
import com.garvavia.jincheng.utils.IsNonEmptyUtils;
import com.garvavia.jincheng.utils.ParseJsonUtils;
import com.garvavia.jincheng.utils.UserToast;

import java.util.List;

/**
 * 活动列表
 */
public class HuoDongListActivity extends BaseActivity implements View.OnClickListener{
	private View img_back;

	private ListView lv_youjinxiList;
	// 目录信息
	private List<MainDataBean> mListYouJinXi;

	/**
	 * This is null when the starting intent carries no "url" extra.
	 */
	private String loadUrl;
	// 使用消息机制来获取数据
	private Handler mHandler = new Handler() {
		// What 0 means the list arrived, so build it and hide the loading dialog. What 1 shows the
		// dialog. What 2 (no list in the reply) only hides it.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				initView();
				DialogUtils.dismisLoadingDialog();
				break;
			case 1:
				DialogUtils.showLoadingDialog(HuoDongListActivity.this, "", "");
				break;
			case 2:
				DialogUtils.dismisLoadingDialog();
				break;
			}
		}

	};
	private TextView tv_manager;
	private TextView tv_title;

	// 关闭activity
	private View.OnClickListener backClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			HuoDongListActivity.this.finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, which is why this comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The screen stays on while this activity is visible.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.showyoujinxilist);
		// The dialog is hidden when the reply comes (message 0 with a list, 2 without) or the
		// request fails.
		mHandler.sendEmptyMessage(1);
		
		loadUrl = getIntent().getStringExtra("url");
		
		// The request is sent before the views are found. initView runs from a queued handler
		// message, so it executes after onCreate returns, once lv_youjinxiList is assigned.
		initData(loadUrl);
		findView();
		
	}

	private void initView() {
		// Each reply replaces the adapter with one over the newly parsed list.
		adapter = new HuodongListViewAdapter(HuoDongListActivity.this, mListYouJinXi);
		lv_youjinxiList.setAdapter(adapter);
		adapter.notifyDataSetChanged();

	}
	/**
	 * The adapter field is package-private and set only by initView.
	 */
	HuodongListViewAdapter adapter;

	private void initData(String url) {
		// The URL plus "get" is passed as the second argument, with code 1.
		RequestNoDateCache(url, url+"get", 1, -1);
	}

	@SuppressLint({ "NewApi", "JavascriptInterface" })
	private void findView() {
		img_back = findViewById(R.id.img_back);
		img_back.setOnClickListener(this);
		tv_manager = (TextView) findViewById(R.id.tv_manager);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("活动");
		tv_manager.setVisibility(View.GONE);
		lv_youjinxiList = (ListView) findViewById(R.id.lv_youjinxiList);

		lv_youjinxiList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View v,
					int position, long id) {
				Intent intent = new Intent(HuoDongListActivity.this,
						HuodongDetailsActivity.class);
				
				// The clicked position indexes mListYouJinXi directly, so the list and the adapter
				// must stay the same object.
				intent.putExtra("url", mListYouJinXi.get(position).getNewsurl());
				intent.putExtra("title", mListYouJinXi.get(position).getName());
				startActivity(intent);

			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	public boolean onTouchEvent(MotionEvent event) {
		// Touch handling is simply deferred to the base activity.
		return super.onTouchEvent(event);
	}

	@Override
	protected void initDataOnSuccess(String result, int code, int biaoshi) {

	}

	@Override
	protected void initDataOnStart(String result, int code, int biaoshi) {

	}

	@Override
	protected void initDataOnFailure(String failure, int code, int biaoshi) {
		DialogUtils.dismisLoadingDialog();
		// The failure text from the request layer is shown to the user as-is.
		UserToast.toSetToast(this, failure);
	}

	@Override
	protected void initDataNetOnFinish(String result, int code, int biaoshi) {

	}

	@Override
	protected void initDataNetOrNoCache(String result, int code, int biaoshi) {
		// Only this callback handles the reply; initDataNetOnFinish ignores it.
		mListYouJinXi = ParseJsonUtils.getManuscriptContentData(result);
		if (IsNonEmptyUtils.isList(mListYouJinXi)) {
			// If IsNonEmptyUtils.isList rejects the parsed list, message 2 only closes the dialog
			// and the list stays as it was.
			mHandler.sendEmptyMessage(0);
		} else {
			mHandler.sendEmptyMessage(2);
		}
	}


	@Override
	public void onClick(View v) {
		switch( v.getId()){
		
		case R.id.img_back:
			finish();
			break;
		}
		
	}
}
