/*
 * Shows a web page in an in-app WebView, taking the page URL and the title-bar text from the "url"
 * and "title" extras of the launching intent. onCreate reads the current user from the application
 * and the device UUID, shows a loading dialog and sets up the WebView, which loads the URL at
 * once. The dialog closes when the page finishes loading. Links with an http address keep loading
 * inside the same WebView, JavaScript alerts become toasts, and the back arrow finishes the
 * activity.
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

public class BianMingActivity extends BaseActivity implements View.OnClickListener {

	private WebView loadWebView;
	private List<YouJInxiBean> mListYouJinXi;
	private String title, iemi, loadUrl;
	private JCApplication application;
	private UserBean userBean;
	private TextView tv_title, tv_manager;
	private View img_back;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.showwebview);
		application = (JCApplication) getApplication();
		userBean = application.getUserBean();
		loadUrl = getIntent().getStringExtra("url");
		title = getIntent().getStringExtra("title");
		iemi = DeviceUtils.getDeviceUUID(this).toString();
		// Shown before the page starts loading; webViewClient.onPageFinished dismisses it.
		DialogUtils.showLoadingDialog(this, "", "");
		findView();
	}

	/**
	 * 获取有进喜所需参数
	 */
	private void initData() {
		DeviceUtils.getDeviceUUID(this).toString();
		String url = Configs.youjinxiUrl;
		RequestNoDateCache(url, url + "get", 1, -1);
	}

	/**
	 * 根据URL链接，加载指定类型的页面
	 */
	@SuppressLint({ "NewApi", "JavascriptInterface" })
	private void findView() {
		img_back = findViewById(R.id.img_back);
		img_back.setOnClickListener(this);
		loadWebView = (WebView) findViewById(R.id.wb_showweb);
		tv_manager = (TextView) findViewById(R.id.tv_manager);
		tv_manager.setVisibility(View.GONE);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(title);
		WebSettings webSettings = loadWebView.getSettings();
		// The single-column layout fits the page's content to the width of the view.
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		// 支持js
		loadWebView.getSettings().setJavaScriptEnabled(true);
		// 允许访问文件数据
		loadWebView.getSettings().setAllowFileAccess(true);
		// The page may read file data, but scripts running from file URLs may not reach other
		// files or other origins.
		webSettings.setAllowFileAccessFromFileURLs(false);
		webSettings.setAllowUniversalAccessFromFileURLs(false);

		loadWebView.setWebChromeClient(new myWebChromeClient()); // 复杂文本处理，对JS的支持
		loadWebView.setWebViewClient(new webViewClient()); // 交互，处理各种通知和请求
		// Returning false leaves every touch to the WebView's own handling.
		loadWebView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				return false;
			}
		});
		if (loadWebView != null) {
			loadWebView.loadUrl(loadUrl);
		}
	}

	@Override
	protected void initDataOnSuccess(String result, int code, int biaoshi) {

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

		// The result is parsed as a JSON array of YouJInxiBean; a null or empty list stops here
		// without a message.
		mListYouJinXi = JSON.parseArray(result, YouJInxiBean.class);
		if (IsNonEmptyUtils.isList(mListYouJinXi)) {
			mHandler.sendEmptyMessage(0);
		} else {
			return;
		}
	}
	
	 private View.OnClickListener backClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		};

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				break;

			default:
				break;
			}
		}
	};

	private class myWebChromeClient extends WebChromeClient {

		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				JsResult result) {

			// Each JavaScript alert becomes a short toast. Confirming the result and returning
			// true tells the WebView the alert was handled, so no dialog appears and the page's
			// script goes on.
			Toast.makeText(BianMingActivity.this, message, Toast.LENGTH_SHORT)
					.show();
			result.confirm();
			return true;
		}
	}

	private class webViewClient extends WebViewClient {

		// 重写 shouldOverrideUrlLoading 来实现在app内部打开网页
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			// Links starting with "http" load in this same WebView; other schemes are dropped,
			// because returning true stops the WebView from handling them.
			if (url.startsWith("http")) {

				view.loadUrl(url);
			}
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// This runs for each finished page, including pages reached through links.
			DialogUtils.dismisLoadingDialog();
		}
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
}
