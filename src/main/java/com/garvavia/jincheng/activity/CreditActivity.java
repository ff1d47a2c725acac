/*
 * Shows the signed-in user's credit history in a list. onCreate binds the views, shows a loading
 * dialog and requests the history URL, filled with the user ID from the application's user bean.
 * initDataNetOnFinish parses the response with Gson into a CreditBean, then posts message 1 to
 * fill the list, or message 2 to show the "no information" view when the list is null or empty;
 * both paths close the dialog. A failed request closes the dialog and toasts the failure text. The
 * share button is hidden, but its click handler still opens a share popup.
 */
package com.garvavia.jincheng.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.jwzt_jincheng.R;
import com.google.gson.Gson;
import com.garvavia.jincheng.adapter.CreditAdapter;
import com.garvavia.jincheng.app.BaseActivity;
import com.garvavia.jincheng.app.Configs;
import com.garvavia.jincheng.app.JCApplication;
import com.garvavia.jincheng.bean.CreditBean;
import com.garvavia.jincheng.bean.LoginResultBean;
import com.garvavia.jincheng.inteface.ShareStatusInterface;
import com.garvavia.jincheng.share.ShareModel;
import com.garvavia.jincheng.share.SharePopupWindow;
import com.garvavia.jincheng.topnewgrid.bean.UserBean;
import com.garvavia.jincheng.utils.DialogUtils;
import com.garvavia.jincheng.utils.UserToast;

import java.util.List;

public class CreditActivity extends BaseActivity implements View.OnClickListener,ShareStatusInterface {

	private TextView tvBack;
	private ImageView ivShare;
	private ListView lv;
	private List<CreditBean.DataListBean> dataList;
	private CreditBean bean;
	private View rl_zanwu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.credit_layout);
		findViews();
		
		// A logged-in user is required: getUserBean must return non-null, because its user ID goes
		// into the request URL.
		JCApplication  app =(JCApplication) getApplication();
		UserBean userBean=app.getUserBean();
		
		DialogUtils.showLoadingDialog(this, "", "");
		String url=String.format(Configs.creditHistoryUrl, userBean.getUserID());
		RequestData(url, url+"get", 1, -1);
	}

	private void findViews() {

		rl_zanwu = findViewById(R.id.rl_zanwu);//暂无信息
		tvBack = (TextView) findViewById(R.id.tv_back);
		ivShare = (ImageView) findViewById(R.id.iv_share);
		ivShare.setVisibility(View.GONE);
		lv = (ListView) findViewById(R.id.lv);

		tvBack.setOnClickListener(this);
		ivShare.setOnClickListener(this);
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
		UserToast.toSetToast(this, failure);
	}

	@Override
	protected void initDataNetOnFinish(String result, int code, int biaoshi) {
		// An empty result sends no message, so neither handler branch runs and the dialog is not
		// dismissed here.
		if (!TextUtils.isEmpty(result)) {
			bean = new Gson().fromJson(result, CreditBean.class);

			// dataList is kept in a field because the handler builds the adapter from it after
			// this method returns.
			dataList = bean.getDataList();
			
			if(dataList==null || dataList.isEmpty()){
				handler.sendEmptyMessage(2);
				return;
			}
			
			handler.sendEmptyMessage(1);
		}
	}

	@Override
	protected void initDataNetOrNoCache(String result, int code, int biaoshi) {

	}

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
	
	/**
	 * 分享
	 */
	private void postShare(Activity activity) {

		// The popup receives a new LoginResultBean and this activity as its ShareStatusInterface
		// listener, whose successShare does nothing.
		LoginResultBean loginbean = new LoginResultBean();
		
			//组装分享数据
			SharePopupWindow share = new SharePopupWindow(this,
					3, loginbean, this);
			ShareModel model = new ShareModel();
			share.initShareParams(model);
			share.showShareWindow();
			// The popup is anchored to the root view at the bottom, centred horizontally.
			share.showAtLocation((View) findViewById(R.id.root), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				// The adapter is built on the handler's thread from the list set in
				// initDataNetOnFinish.
				CreditAdapter adapter = new CreditAdapter(CreditActivity.this,
						dataList);
				lv.setAdapter(adapter);
				DialogUtils.dismisLoadingDialog();
				break;
			case 2:
				rl_zanwu.setVisibility(View.VISIBLE);
				DialogUtils.dismisLoadingDialog();
				break;

			default:
				break;
			}
		};
	};

	@Override
	public void successShare() {
		
	}



}
