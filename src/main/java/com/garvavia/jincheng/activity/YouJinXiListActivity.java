/*
 * Shows a titled list of items parsed from JSON fetched from the URL in the launching intent's
 * "url" extra, and opens YouJinXiActivity with a tapped item's URL and title. onCreate queues a
 * loading dialog, starts the request, then looks up the views. The parsed list is stored in
 * mListYouJinXi and handed to the handler. Message 0 binds the list through a new adapter, and
 * message 2 only closes the dialog. A failed request closes the dialog and shows the failure text
 * as a toast.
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

import com.alibaba.fastjson.JSON;
import com.example.jwzt_jincheng.R;
import com.garvavia.jincheng.adapter.ActivityDetailListViewAdapter;
import com.garvavia.jincheng.app.BaseActivity;
import com.garvavia.jincheng.bean.YouJInxiBean;
import com.garvavia.jincheng.utils.DialogUtils;
import com.garvavia.jincheng.utils.IsNonEmptyUtils;
import com.garvavia.jincheng.utils.UserToast;

import java.util.List;

public class YouJinXiListActivity extends BaseActivity implements View.OnClickListener{
	private ListView lv_youjinxiList;
	private List<YouJInxiBean> mListYouJinXi;
	ActivityDetailListViewAdapter adapter;
	private TextView tv_manager,tv_title;
	/**
	 * Source URL from the launching intent's "url" extra; it is also the base of the request's
	 * "get"-suffixed second argument.
	 */
	private String loadUrl;
	private  View img_back;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.showyoujinxilist);
        loadUrl = getIntent().getStringExtra("url");
        // The message is queued rather than handled here, so the loading dialog opens from the
        // handler once onCreate returns, just after the request has started.
        mHandler.sendEmptyMessage(1);;
		initData();
		findView();
	}
	
	/**
	 * Runs on the looper of the thread that built the activity, so list binding and dialog changes
	 * happen there whichever thread delivers the parsed result.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				initView();
				DialogUtils.dismisLoadingDialog();
				break;
			case 1:
				DialogUtils.showLoadingDialog(YouJinXiListActivity.this, "", "");
				break;
			case 2:
				DialogUtils.dismisLoadingDialog();
				break;
			default:
				break;
			}
		};
	};
	
	private void initView(){
		// A new adapter is built over the current list each time message 0 arrives; findView must
		// already have run so that lv_youjinxiList is set.
		adapter = new ActivityDetailListViewAdapter( this,mListYouJinXi);
		lv_youjinxiList.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}
	
	private void initData(){
		// Request code 1 and the last argument -1 are not read by any callback below.
		RequestNoDateCache(loadUrl, loadUrl+"get", 1,-1);
	}
	@SuppressLint({ "NewApi", "JavascriptInterface" })
	private void findView(){
		img_back=findViewById(R.id.img_back);
		img_back.setOnClickListener(this);
		tv_manager = (TextView) findViewById(R.id.tv_manager);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("有惊喜");
		tv_manager.setVisibility(View.GONE);
		lv_youjinxiList = (ListView) findViewById(R.id.lv_youjinxiList);
		lv_youjinxiList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(YouJinXiListActivity.this,YouJinXiActivity.class);
				// The tapped position indexes mListYouJinXi directly, the same list the adapter
				// was given.
				intent.putExtra("url", mListYouJinXi.get(position).getURL());
				intent.putExtra("title", mListYouJinXi.get(position).getTitle());
				startActivity(intent);
			}
		});
	}
	

	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}
	

	@Override
	protected void initDataOnSuccess(String result, int code, int biaoshi) {
		
	}
	@Override
	protected void initDataOnStart(String result, int code,int biaoshi) {
		
	}
	@Override
	protected void initDataOnFailure(String failure, int code,int biaoshi) {
		// Closes the dialog opened from onCreate and shows the failure text.
		DialogUtils.dismisLoadingDialog();
		UserToast.toSetToast(this, failure);
	}
	@Override
	protected void initDataNetOnFinish(String result, int code, int biaoshi) {
		
	}
	@Override
	protected void initDataNetOrNoCache(String result, int code, int biaoshi) {
		
		mListYouJinXi = JSON.parseArray(result, YouJInxiBean.class);
        // A null or empty result leaves the list unset and only hides the loading dialog.
        if (IsNonEmptyUtils.isList(mListYouJinXi))
            mHandler.sendEmptyMessage(0);
        else
            mHandler.sendEmptyMessage(2);
	}
	



	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			this.finish();
			break;

		default:
			break;
		}
		
	}
}
