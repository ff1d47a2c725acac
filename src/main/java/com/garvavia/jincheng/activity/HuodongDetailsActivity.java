/*
 * Shows one web page given by the intent's "url" extra, with the "title" extra in the header. A
 * loading dialog stays up from onCreate until the WebView reports the page finished. The WebView
 * runs JavaScript, follows only links starting with "http" inside itself, and turns script alerts
 * into short toasts. initDataNetOrNoCache parses a reply into YouJInxiBean items and posts message
 * 0 when the list is accepted; the handler's case 0 has no action.
 */
package com.garvavia.jincheng.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.example.jwzt_jincheng.R;
import com.garvavia.jincheng.app.BaseActivity;
import com.garvavia.jincheng.app.Configs;
import com.garvavia.jincheng.app.JCApplication;
import com.garvavia.jincheng.bean.YouJInxiBean;
import com.garvavia.jincheng.topnewgrid.bean.UserBean;
import com.garvavia.jincheng.utils.DeviceUtils;
import com.garvavia.jincheng.utils.DialogUtils;
import com.garvavia.jincheng.utils.IsNonEmptyUtils;

import java.util.List;

/**
 * 活动详情页
 */
public class HuodongDetailsActivity extends BaseActivity implements View.OnClickListener{
	private View img_back;
	private WebView loadWebView;
	private String loadUrl;
	// 目录信息
	private List<YouJInxiBean> mListYouJinXi;
	private String title;
	// 设备ID
	private String iemi;
	private JCApplication application;
	private UserBean userBean;
	private TextView tv_manager;
	private TextView tv_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.showwebview);
		application = (JCApplication) getApplication();
		// The current user is read from the application object when the screen is created.
		userBean = application.getUserBean();
		
		loadUrl = getIntent().getStringExtra("url");
		title = getIntent().getStringExtra("title");
		// The device UUID from DeviceUtils is kept as a string in iemi.
		iemi = DeviceUtils.getDeviceUUID(HuodongDetailsActivity.this)
				.toString();
		// The dialog is opened before the WebView exists; onPageFinished in webViewClient closes
		// it.
		DialogUtils.showLoadingDialog(this, "", "");
		
		findView();
		
	}

	private void initData() {
		DeviceUtils.getDeviceUUID(HuodongDetailsActivity.this)
				.toString();
		String url = Configs.youjinxiUrl;
		
		RequestNoDateCache(url, url+"get", 1, -1);
	}

	@SuppressLint({ "NewApi", "JavascriptInterface" })
	private void findView() {
		img_back = findViewById(R.id.img_back);
		img_back.setOnClickListener(this);
		loadWebView = (WebView)findViewById(R.id.wb_showweb);
		tv_manager = (TextView) findViewById(R.id.tv_manager);
		tv_manager.setVisibility(View.GONE);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(title);
		
		// Single-column layout narrows page content to the screen width.
		loadWebView.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		loadWebView.getSettings().setJavaScriptEnabled(true);
		// Local file access is on, but the next two settings stop file-URL pages' scripts from
		// reading other files or content from any other origin.
		loadWebView.getSettings().setAllowFileAccess(true);
		loadWebView.getSettings().setAllowFileAccessFromFileURLs(false);
		loadWebView.getSettings().setAllowUniversalAccessFromFileURLs(false);
		loadWebView.setWebChromeClient(new myWebChromeClient());
		loadWebView.setWebViewClient(new webViewClient());
		// Returning false leaves every touch to the WebView's own scrolling and link handling.
		loadWebView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		if (loadWebView != null) {
			// loadUrl comes straight from the intent and is loaded unchanged.
			loadWebView.loadUrl(loadUrl);
		}
	}
	
	//关闭activity
	private View.OnClickListener backClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			HuodongDetailsActivity.this.finish();
		}
	};

	// 使用消息机制来获取数据
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				
				break;

			}
		};

	};
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	public boolean onTouchEvent(MotionEvent event) {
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

	}

	@Override
	protected void initDataNetOnFinish(String result, int code, int biaoshi) {

	}

	@Override
	protected void initDataNetOrNoCache(String result, int code, int biaoshi) {

		// fastjson maps the reply to YouJInxiBean objects.
		mListYouJinXi = JSON.parseArray(result, YouJInxiBean.class);
		if (IsNonEmptyUtils.isList(mListYouJinXi)) {

			mHandler.sendEmptyMessage(0);
		}

	}

	private class webViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// 只在本页面加载 http 链接，其余链接不处理
			if (url.startsWith("http")) {
				view.loadUrl(url);
			}

			// Returning true means the WebView never navigates on its own. A link that does not
			// start with "http", such as a "tel:" link, does nothing.
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			DialogUtils.dismisLoadingDialog();
		}

	}

	private class myWebChromeClient extends WebChromeClient {
		/**
		 * JavaScript alerts appear as a short toast instead of a dialog, and the alert is confirmed so
		 * the page's script goes on. Returning true stops the WebView from showing its own.
		 */
		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				JsResult result) {
			Toast.makeText(HuodongDetailsActivity.this, message,
					Toast.LENGTH_SHORT).show();
			// Without the confirm, the page's script would stay blocked waiting for the alert to
			// close.
			result.confirm();
			return true;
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
