/*
 * Shows the current user's exchange history in a list. onCreate finds the views, reads the user
 * from the application object and calls initData. initData either requests the history for that
 * user ID or, when there is no user, opens the login screen. initDataNetOnFinish parses the reply
 * and posts message 1 to fill the list or message 2 to show the empty placeholder, and both
 * messages hide the loading dialog.
 */
package com.garvavia.jincheng.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.example.jwzt_jincheng.R;
import com.garvavia.jincheng.adapter.DuihuanAdapter;
import com.garvavia.jincheng.app.BaseActivity;
import com.garvavia.jincheng.app.Configs;
import com.garvavia.jincheng.app.JCApplication;
import com.garvavia.jincheng.bean.CreditBean;
import com.garvavia.jincheng.bean.DuiHuanJiLuBean;
import com.garvavia.jincheng.bean.LoginResultBean;
import com.garvavia.jincheng.inteface.ShareStatusInterface;
import com.garvavia.jincheng.share.ShareModel;
import com.garvavia.jincheng.share.SharePopupWindow;
import com.garvavia.jincheng.topnewgrid.bean.UserBean;
import com.garvavia.jincheng.utils.DialogUtils;

import java.util.List;

/**
 * 兑换记录
 * 
 */
public class DuiHuanActivity extends BaseActivity implements View.OnClickListener,ShareStatusInterface{
	private ImageView ivShare;
	private TextView tvBack;
	private JCApplication app;
	/**
	 * Null when no one is logged in, in which case initData opens the login screen instead of
	 * loading.
	 */
	private UserBean userBean;
	private ListView lv;
	private View rl_zanwu;
	/**
	 * Filled by initDataNetOnFinish and read by message 1 to build the adapter.
	 */
	private List<DuiHuanJiLuBean> dataListList;
	private CreditBean bean;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.duihuan_layout);
		findViews();
		app=((JCApplication) getApplication());
		userBean = app.getUserBean();
		// Runs after userBean is set, because initData branches on it.
		initData();
	}

	private void initData() {
		if (userBean != null) {
			DialogUtils.showLoadingDialog(DuiHuanActivity.this, "", "");
			String url = String.format(Configs.duihuanHistoryUrl,
					userBean.getUserID());
			// The URL with "get" appended serves as the request key. The values from 1 and lastid
			// -1 are ignored by the callbacks here.
			RequestData(url, url + "get", 1, -1);
		}else{
			// The login screen is started without finishing this page.
			Intent intent =new Intent(DuiHuanActivity.this,Loginactivity.class);
			startActivity(intent);
		}
	}

	private void findViews() {
		rl_zanwu = findViewById(R.id.rl_zanwu);
		tvBack = (TextView) findViewById(R.id.tv_back);
		ivShare = (ImageView) findViewById(R.id.iv_share);
		// The share button is hidden, so the click listener set below cannot fire unless it is
		// made visible again.
		ivShare.setVisibility(View.GONE);
		lv = (ListView) findViewById(R.id.lv);
		tvBack.setOnClickListener(this);
		ivShare.setOnClickListener(this);
	}

	@Override
	protected void initDataOnSuccess(String data, int from, int lastid) {

	}

	@Override
	protected void initDataOnStart(String data, int from, int lastid) {

	}

	@Override
	protected void initDataOnFailure(String failure, int from, int lastid) {

	}

	@Override
	protected void initDataNetOnFinish(String json, int from, int lastid) {
		// An empty reply sends no message to the handler.
		if ((!TextUtils.isEmpty(json))) {
			JSONObject jsonObject = JSON.parseObject(json);
			String status = jsonObject.getString("status");
			// Only status "1" with a non-empty dataList shows records. Any other status, or an
			// empty or unparsed list, shows the placeholder.
			if (status.equals("1")) {
				String dataList = jsonObject.getString("dataList");
				dataListList = JSON.parseArray(dataList,
						DuiHuanJiLuBean.class);
				if (dataListList != null && !dataListList.isEmpty()) {
					handler.sendEmptyMessage(1);
				} else {
					// 显示缺省页
					handler.sendEmptyMessage(2);
				}
			} else {
				// 显示缺省页
				handler.sendEmptyMessage(2);
			}
		}
		
	}

	@Override
	protected void initDataNetOrNoCache(String json, int from, int lastid) {

	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// A new adapter is built from dataListList for each successful reply.
				DuihuanAdapter adapter =new DuihuanAdapter(DuiHuanActivity.this, dataListList);
				lv.setAdapter(adapter);
				DialogUtils.dismisLoadingDialog();
				break;
			case 2:
				// Reveals the rl_zanwu placeholder layout.
				rl_zanwu.setVisibility(View.VISIBLE);
				// 隐藏指示器
				DialogUtils.dismisLoadingDialog();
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
		case R.id.tv_back:
			finish();
			break;
		default:
			break;
		}
	}
	/** 分享 */
	private void postShare(Activity activity) {
		LoginResultBean loginbean = new LoginResultBean();
		// 分享
		SharePopupWindow sharePopupWindow = new SharePopupWindow(
				DuiHuanActivity.this, 3, loginbean,
				this);
		ShareModel model = new ShareModel();
		sharePopupWindow.initShareParams(model);
		sharePopupWindow.showShareWindow();
		sharePopupWindow.showAtLocation((View) this.findViewById(R.id.root),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	@Override
	public void successShare() {
		// 分享成功后的回调方法
	}
}
