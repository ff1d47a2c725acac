/*
 * Shows the page named in the "loadurl" intent extra in a full-screen WebView that keeps the
 * screen on. Before loading, it appends the user ID and device UUID as query parameters. Without a
 * logged-in user it opens the login screen and finishes instead. Page alerts become toasts, http
 * links open in the same view, and drag gestures are blocked.
 */
package com.garvavia.jincheng.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.example.jwzt_jincheng.R;
import com.garvavia.jincheng.app.JCApplication;
import com.garvavia.jincheng.topnewgrid.bean.UserBean;
import com.garvavia.jincheng.utils.DeviceUtils;
import com.garvavia.jincheng.utils.DialogUtils;

/**
 * 加载网页的页面
 */
public class LoadWebViewActivity extends Activity implements View.OnClickListener {
	private WebView loadWebView;
	private String loadUrl;
	private View img_back;
	private JCApplication application;
	private UserBean userBean;
	private String iemi;
	private TextView tv_manager;
	private TextView tv_title;
	private Handler mHandler=new Handler();
	private View.OnClickListener backClickListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			LoadWebViewActivity.this.finish();
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, or the window feature cannot be requested.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.showwebview);
		application=(JCApplication) getApplication();
		userBean=application.getUserBean();
		DialogUtils.showLoadingDialog(LoadWebViewActivity.this, "", "");
		loadUrl=getIntent().getStringExtra("loadurl");
		// The device UUID sent as the IMEI query parameter.
		iemi= DeviceUtils.getDeviceUUID(this).toString();
		findView();
	}
	/**
	 * The final address, built in findView from loadUrl plus the user parameters.
	 */
	String url;
	@SuppressLint({ "NewApi", "JavascriptInterface" })
	private void findView() {
		img_back = findViewById(R.id.img_back);
		img_back.setOnClickListener(this);
		loadWebView = (WebView) findViewById(R.id.wb_showweb);
		tv_manager = (TextView) findViewById(R.id.tv_manager);
		tv_manager.setVisibility(View.GONE);
		tv_title = (TextView) findViewById(R.id.tv_title);			
		loadWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		loadWebView.getSettings().setJavaScriptEnabled(true); //设置WebView属性，能够执行Javascript脚本
		loadWebView.getSettings().setBuiltInZoomControls(true);//显示放大缩小 controler
		loadWebView.getSettings().setAllowFileAccess(true);//设置可以访问文件  
		loadWebView.getSettings().setAllowFileAccessFromFileURLs(false); 
		loadWebView.getSettings().setAllowUniversalAccessFromFileURLs(false); 
		loadWebView.getSettings().setDisplayZoomControls(true);
		loadWebView.getSettings().setEnableSmoothTransition(true);
		loadWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

		loadWebView.getSettings().setNeedInitialFocus(true);
		loadWebView.getSettings().setSaveFormData(true);
		loadWebView.getSettings().setSupportMultipleWindows(true);
		loadWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		
		//是否开启滚动条
		loadWebView.setVerticalScrollBarEnabled(false);
		loadWebView.setHorizontalScrollBarEnabled(false);
		loadWebView.setScrollContainer(false);
		// The separator depends on whether a query already exists; "page?a=1" becomes
		// "page?a=1&userId=42&IMEI=…", and "page" becomes "page?userId=42&IMEI=…".
		if(loadUrl.contains("?")){
			if(userBean!=null){
			   url=loadUrl+"&userId="+userBean.getUserID()+"&IMEI="+iemi;
			}else{
				// Without a user, the loading dialog shown in onCreate is dismissed here, because
				// no page will load to dismiss it. The return skips loading.
				Intent intent=new Intent(LoadWebViewActivity.this,Loginactivity.class);
				startActivity(intent);
				Toast.makeText(LoadWebViewActivity.this, "请先登录", Toast.LENGTH_SHORT).show();
				DialogUtils.dismisLoadingDialog();
				finish();
				return;
			}
		}else{
			if(userBean!=null){
			    url=loadUrl+"?userId="+userBean.getUserID()+"&IMEI="+iemi;
			}else{
				Intent intent=new Intent(LoadWebViewActivity.this,Loginactivity.class);
				startActivity(intent);
				Toast.makeText(LoadWebViewActivity.this, "请先登录", Toast.LENGTH_SHORT).show();
				DialogUtils.dismisLoadingDialog();
				finish();
				return;
			}
		}
		  loadWebView.loadUrl(url);
		  loadWebView.setWebChromeClient(new myWebChromeClient());
		  loadWebView.setWebViewClient(new webViewClient());
		// 拦截滑动事件
		  loadWebView.setOnTouchListener(new View.OnTouchListener() {	
		  // Consuming every ACTION_MOVE stops drag scrolling of the page, while taps and other
		  // events still reach the WebView.
		  public boolean onTouch(View v, MotionEvent event) {
		   return (event.getAction() == MotionEvent.ACTION_MOVE);  } });
	} 
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/**
	 * 自定义WebChromeClient类，将网页的alert以Toast显示
	 */
	private class myWebChromeClient extends WebChromeClient {

		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				JsResult result) {
			Toast.makeText(LoadWebViewActivity.this, message, Toast.LENGTH_SHORT).show();
			result.confirm();
			return true;
		}

	}

	/**
	 *自定义WebViewClient类，当页面加载完成、新的url时会触发此方法
	 */
	private class webViewClient extends WebViewClient {
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			DialogUtils.dismisLoadingDialog();
		}
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if(url.startsWith("http")){
				view.loadUrl(url);
			}
			return true;
		}
	}
		
	/**
	 * 点击响应
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.img_back:
			// Finishes directly without stepping back through page history.
			finish();
			break;
		default:
			break;
		}
	}
	
}
