/*
 * Shows the "about us" screen. On creation it binds the title bar and a WebView, shows a loading
 * dialog and requests the about data through the base activity's RequestData. When the response
 * arrives, initDataNetOnFinish parses it into a list and, if the list is not empty, posts message
 * 0 to mHandler, which loads the first entry's about URL into the WebView. The loading dialog is
 * closed when the WebView client reports the page finished, or on a request failure, which also
 * toasts the failure text.
 */
package com.garvavia.jincheng.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.jwzt_jincheng.R;
import com.garvavia.jincheng.app.BaseActivity;
import com.garvavia.jincheng.app.Configs;
import com.garvavia.jincheng.bean.AboutOurBean;
import com.garvavia.jincheng.utils.DialogUtils;
import com.garvavia.jincheng.utils.IsNonEmptyUtils;
import com.garvavia.jincheng.utils.ParseJsonUtils;
import com.garvavia.jincheng.utils.UserToast;

import java.util.List;

/**
 * 关于我们
 */
public class AboutUsActivity extends BaseActivity implements View.OnClickListener {

	private TextView tvTitle;
	private TextView tvManager;
	private ImageView imgBack;
	private WebView wb_about;
	/**
	 * Filled by initDataNetOnFinish; initView reads only its first element, so it must be
	 * non-empty before message 0 is sent.
	 */
	private List<AboutOurBean> aboutList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.about_us_activity);
		findViews();
		// 发送请求加载数据
		initData();
	}

	/**
	 * 加载数据
	 */
	private void initData() {
		// 关于我们
		String aboutUrl = Configs.aboutOurUrl;
		DialogUtils.showLoadingDialog(this, "", "");
		// The answer comes back in initDataNetOnFinish, a failure in initDataOnFailure.
		RequestData(aboutUrl, aboutUrl + "get", Configs.aboutOurCode, -1);
	}

	/**
	 * 绑定控件
	 */
	private void findViews() {
		imgBack = (ImageView) findViewById(R.id.img_back);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		tvManager = (TextView) findViewById(R.id.tv_manager);
		wb_about = (WebView) findViewById(R.id.wb_about);
		// JavaScript is switched on before any page is loaded, so the about page's scripts run
		// from the first load.
		wb_about.getSettings().setJavaScriptEnabled(true);
		wb_about.setWebViewClient(new webViewClient()); // 重写 WebView

		// The title bar's manager button is hidden here; this screen only uses the title and the
		// back arrow.
		tvManager.setVisibility(View.GONE);
		tvTitle.setText("关于我们");
		imgBack.setOnClickListener(this);

	}
	
	/**
	 * 加载数据成功后处理
	 */
	private void initView(){
		// Only the first parsed entry is used, and its about field is loaded as the page URL.
		wb_about.loadUrl(aboutList.get(0).getAbout());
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

	@Override
	protected void initDataOnSuccess(String result, int code, int biaoshi) {

	}

	@Override
	protected void initDataOnStart(String result, int code, int biaoshi) {

	}

	@Override
	protected void initDataOnFailure(String failure, int code, int biaoshi) {
		// 请求失败：关掉加载框并提示
		DialogUtils.dismisLoadingDialog();
		UserToast.toSetToast(this, failure);
	}

	@Override
	protected void initDataNetOnFinish(String result, int code, int biaoshi) {
		// 将Json字符串解析成实体类并处理
		aboutList = ParseJsonUtils.getAboutOur(result);
		if (IsNonEmptyUtils.isList(aboutList)) {
			// The update goes through mHandler, which was created with the activity during
			// construction, so initView runs on that thread rather than in the callback.
			mHandler.sendEmptyMessage(0);
		} else {
			return;
		}
	}

	@Override
	protected void initDataNetOrNoCache(String result, int code, int biaoshi) {

	}

	/**
	 * 定义WebViewClient
	 */
	private class webViewClient extends WebViewClient {

		// 重写 shouldOverrideUrlLoading 来实现在app内部打开网页
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Links starting with "http" (so https too) load in this same WebView; other schemes
			// are dropped, because returning true stops the WebView from handling the link itself.
			if (url.startsWith("http")) {
				view.loadUrl(url);
			}
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			DialogUtils.dismisLoadingDialog();
		}
	}

	/**
	 * 定义handler
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				initView();
				break;
			default:
				break;
			}
		}
	};
}
