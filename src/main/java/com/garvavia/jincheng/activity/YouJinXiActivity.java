/*
 * Shows a web page in a WebView and answers calls from the page's JavaScript bridge. onCreate
 * reads the "url" and "title" extras and shows a loading dialog. findView adds the user id, left
 * empty when logged out, and the device UUID as query parameters, then loads the page;
 * onPageFinished closes the dialog. JavaScript alerts become short toasts. Of the bridge handlers,
 * only "ToastMessage" does work: it shows a dialog whose confirm button, through setConfirm,
 * closes the screen.
 */
package com.garvavia.jincheng.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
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
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.example.jwzt_jincheng.R;
import com.garvavia.jincheng.app.BaseActivity;
import com.garvavia.jincheng.app.JCApplication;
import com.garvavia.jincheng.bean.YouJInxiBean;
import com.garvavia.jincheng.inteface.ConfirmAndCanncelInterface;
import com.garvavia.jincheng.jsbriage.WVJBWebViewClient;
import com.garvavia.jincheng.topnewgrid.bean.UserBean;
import com.garvavia.jincheng.utils.DeviceUtils;
import com.garvavia.jincheng.utils.DialogUtils;
import com.garvavia.jincheng.utils.IsNonEmptyUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class YouJinXiActivity extends BaseActivity implements View.OnClickListener,ConfirmAndCanncelInterface {
	private View  img_back;
	private String loadUrl;
	private WebView loadWebView;
	private TextView tv_manager,tv_title;
	private MyWebViewClient clientcl;
	private String title;
	/**
	 * Filled by initDataNetOrNoCache when a reply arrives.
	 */
	private List<YouJInxiBean> mListYouJinXi;
	private UserBean userBean;
	private JCApplication application;
	/**
	 * Device UUID from DeviceUtils, sent to the page as the IMEI parameter.
	 */
	private String iemi;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 // Android requires window features to be requested before setContentView.
		 requestWindowFeature(Window.FEATURE_NO_TITLE);  
		setContentView(R.layout.showwebview);
		 application = (JCApplication) this.getApplication();
		 userBean = application.getUserBean();
		loadUrl = getIntent().getStringExtra("url");
		title= getIntent().getStringExtra("title");
		iemi = DeviceUtils.getDeviceUUID(this).toString();
		// Stays on screen until MyWebViewClient.onPageFinished dismisses it.
		DialogUtils.showLoadingDialog(this, "", "");
		findView();
	}
	
	
	
	@SuppressLint({"NewApi", "JavascriptInterface"})
	private void findView() {
		img_back = findViewById(R.id.img_back);
		img_back.setOnClickListener(this);
		loadWebView = (WebView) findViewById(R.id.wb_showweb);
		tv_manager =(TextView)findViewById(R.id.tv_manager);
		tv_manager.setVisibility(View.GONE);
		tv_title = (TextView)findViewById(R.id.tv_title);
		tv_title.setText(title);
		 WebSettings  webSettings = loadWebView.getSettings();
		 // JavaScript has to be on for the page's bridge calls to reach MyWebViewClient.
		 webSettings.setJavaScriptEnabled(true);
		 webSettings.setAllowFileAccess(true);
	        webSettings.setBuiltInZoomControls(false);
	        webSettings.setUseWideViewPort(true);
	        webSettings.setLoadWithOverviewMode(true);
		loadWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		loadWebView.getSettings().setSupportZoom(true);
		loadWebView.getSettings().setJavaScriptEnabled(true);
		loadWebView.setWebChromeClient(new myWebChromeClient());
		clientcl = new MyWebViewClient(loadWebView);
		loadWebView.setWebViewClient(clientcl);
		if (loadWebView != null) {
			// A url ending in "?a=1" becomes "?a=1&userId=42&IMEI=<uuid>". When logged out, userId
			// is sent with an empty value.
			if (userBean != null) {//判断用户是否为空   userID
				loadUrl = loadUrl + "&userId="+userBean.getUserID()+"&IMEI="+iemi;
			}else{
				loadUrl = loadUrl + "&userId="+"&IMEI="+iemi;
			}
			loadWebView.loadUrl(loadUrl);
		}
		
	}
	
	/**
	 * Message 0, posted by initDataNetOrNoCache, is received but triggers no action.
	 */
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
	

	private class myWebChromeClient extends WebChromeClient {
		@Override
		public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
			Toast.makeText(YouJinXiActivity.this, message, Toast.LENGTH_SHORT).show();
			return true;
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	};

	class MyWebViewClient extends WVJBWebViewClient {
		public MyWebViewClient(WebView webView) {
			// The handler passed to the constructor answers every call it receives with a fixed
			// reply string.
			super(webView, new WVJBHandler() {
				@Override
				public void request(Object data, WVJBResponseCallback callback) {
					callback.callback("Response for message from ObjC!");
				}
			});
			// Turns on the bridge's own logging.
			enableLogging();
			
			this.registerHandler("Go2NewViewNotice", new WVJBHandler() {
				@Override
				public void request(Object data, WVJBResponseCallback callback) {
					
				}
			});
			

			this.registerHandler("joinSuccess", new WVJBHandler() {
				@Override
				public void request(Object data, WVJBResponseCallback callback) {
					
				}
			});
			
			this.registerHandler("ErrorFriend", new WVJBHandler() {
				@Override
				public void request(Object data, WVJBResponseCallback callback) {
					
					
				}
			});
			this.registerHandler("mediaPlay", new WVJBHandler() {
				@Override
				public void request(Object data, WVJBResponseCallback callback) {
				
				}
			});
			
			this.registerHandler("mediaPause", new WVJBHandler() {
				@Override
				public void request(Object data, WVJBResponseCallback callback) {
				
					
				}
			});
			
			this.registerHandler("toPlay", new WVJBHandler() {
				@Override
				public void request(Object data, WVJBResponseCallback callback) {
				
					
				}
			});
			this.registerHandler("PaymentNotice", new WVJBHandler() {
				@SuppressLint({ "ShowToast", "UseValueOf" })
				@Override
				public void request(Object data, WVJBResponseCallback callback) {
					
				}
			});
			
			// The page sends URL-encoded JSON with a "msg" field. Decoding or parsing errors are
			// printed and the call is dropped without a dialog.
			this.registerHandler("ToastMessage", new WVJBHandler() {
				@SuppressLint({ "ShowToast", "UseValueOf" })
				@Override
				public void request(Object data, WVJBResponseCallback callback) {
					 String s = new String(data.toString());
	
					 try {
						String content = URLDecoder.decode(s,"UTF-8");
						JSONObject dataJson;
						dataJson = new JSONObject(content);
						String msg = dataJson.getString("msg");
						// The activity is passed as the dialog's callback, so confirming leads to
						// setConfirm.
						DialogUtils.showDeleteDialog(msg, YouJinXiActivity.this, YouJinXiActivity.this);

					} catch (JSONException e) {
						e.printStackTrace();
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					
				}
			});
			
			this.registerHandler("sendMessage", new WVJBHandler() {
				@Override
				public void request(Object data, WVJBResponseCallback callback) {
				
					
				}
			});
			this.registerHandler("Back2MallNotice", new WVJBHandler() {
				@Override
				public void request(Object data, WVJBResponseCallback callback) {
				
				}
			});
		}
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@SuppressLint("ShowToast")
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// Closes the dialog opened in onCreate.
			DialogUtils.dismisLoadingDialog();
		}

		@SuppressLint("ShowToast")
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// http and https links are loaded into this same WebView; for every URL the
			// superclass's result is still returned.
			if (url.startsWith("http")) {
				view.loadUrl(url);
			}
			return super.shouldOverrideUrlLoading(view, url);
		}
	}
	






	@Override
	protected void initDataOnSuccess(String result, int id, int biaoshi) {
	}
	@Override
	protected void initDataOnStart(String result, int id, int biaoshi) {
	
		
	}

	@Override
	protected void initDataOnFailure(String failure, int id, int biaoshi) {

	}
	@Override
	protected void initDataNetOnFinish(String result, int id, int biaoshi) {
		
	}

	@Override
	protected void initDataNetOrNoCache(String result, int id, int biaoshi) {
	
		// The reply is parsed as a JSON array of YouJInxiBean, and message 0 is posted only when
		// the list is non-empty.
		mListYouJinXi = JSON.parseArray(result, YouJInxiBean.class);
		if(IsNonEmptyUtils.isList(mListYouJinXi))
			mHandler.sendEmptyMessage(0);
	
		
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.img_back:
			finish();
			break;
		
		default:
			break;
		}
	}
	@Override
	public void setConfirm() {
		finish();
		
	}
	@Override
	public void setCancell() {
		
		
	};
	
}
