/*
 * Hosts a web page in a WebView, adds the logged-in user's ID and a device UUID to its address,
 * and answers named JavaScript bridge calls from that page. onCreate shows a loading dialog
 * through the handler and wires the views in findView. Each onResume re-reads the user and runs
 * initData, which either loads the composed address or opens the login screen, at most once per
 * activity. A "buyShop" bridge call stores the goods ID and price in fields and opens an address
 * form. The form's confirm hands name, phone and address to setConfirm, which sends a
 * points-deduction request built by huafeijifen.
 */
package com.garvavia.jincheng.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.example.jwzt_jincheng.R;
import com.garvavia.jincheng.app.BaseActivity;
import com.garvavia.jincheng.app.Configs;
import com.garvavia.jincheng.app.JCApplication;
import com.garvavia.jincheng.bean.GuaGuaLeBean;
import com.garvavia.jincheng.inteface.ConfirmAndCanncelInterface;
import com.garvavia.jincheng.inteface.ConfirmInterface;
import com.garvavia.jincheng.jsbriage.WVJBWebViewClient;
import com.garvavia.jincheng.topnewgrid.bean.UserBean;
import com.garvavia.jincheng.utils.AnimationUtils;
import com.garvavia.jincheng.utils.DeviceUtils;
import com.garvavia.jincheng.utils.DialogUtils;
import com.garvavia.jincheng.utils.IsNonEmptyUtils;
import com.garvavia.jincheng.utils.PlayerAssetsUtil;
import com.garvavia.jincheng.utils.UserToast;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GuaGuaLeActivity extends BaseActivity implements OnClickListener,ConfirmAndCanncelInterface,ConfirmInterface {
	/**
	 * Filled from a JSON array in initDataNetOnFinish; handler case 0 reads only its first entry.
	 */
	private List<GuaGuaLeBean> mListGuaGuaLe;
	private View img_back;
	private TextView tv_manager ;
	/**
	 * Base address from the "url" intent extra; initData derives the loadable address from it on
	 * every resume.
	 */
	private String loadUrl ;
	/**
	 * Stays empty when no user is logged in, which the runnable posted in initData treats as
	 * "nothing to load".
	 */
	private String url = "" ;
	private TextView tv_title ;
	/**
	 * Inflated once in findView and reused by every popup, so text typed into the form stays until
	 * handler case 2 clears it.
	 */
	private View mMenuView;
	private LayoutInflater inflater ;
	private PopupWindow popupWindow ;
	private RelativeLayout rl_popu ;
	private EditText et_name ;
	private EditText et_phone ;
	private EditText et_address ;
	private WebView loadWebView ;
	private MyWebViewClient clientcl ;
	private UserBean userBean ;
	private JCApplication application ;
	private String name ;
	private View viewMask ;
	/**
	 * Device UUID as text, sent as the IMEI query parameter by initData and handler case 0.
	 */
	private String iemi ;
	/**
	 * Set by the buyShop handler and read later by setConfirm, so a purchase only carries the
	 * goods of the most recent buyShop call.
	 */
	private String price ;
	private String goodId ;
	/**
	 * Response message shown by handler case 2.
	 */
	private String message ;
	private String status ;
	private String inventory ;
	private boolean loginShown ;//未登录时已打开过登录页：从登录页返回不再打开
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 保持屏幕常亮
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.showwebview);
		application=(JCApplication) getApplication();
		userBean = application.getUserBean();
		iemi = DeviceUtils.getDeviceUUID(this).toString() ;
		// Message 1 shows the loading dialog; it is dismissed in onPageFinished, or by initData
		// when there is no address to load.
		mHandler.sendEmptyMessage(1);
		loadUrl=getIntent().getStringExtra("url");
		// Read before findView, because findView puts this name into the title view.
		name=getIntent().getStringExtra("name");
		findView();
	}
	/**
	 * Picks the separator from whether loadUrl already has a query. For example "page?a=1" with
	 * user 7 gives "page?a=1&userId=7&IMEI=<uuid>", and "page" gives "page?userId=7&IMEI=<uuid>".
	 */
	private void initData() {
		// Reset on each call so that a resume without a user leaves nothing to load from an
		// earlier address.
		url = "" ;
		if (loadUrl.contains("?")) {
			if (userBean != null) {
				url= loadUrl + "&userId=" + userBean.getUserID() + "&IMEI=" + iemi; 
			} else if (!loginShown) {
				// Set before starting login, so returning from the login screen without logging in
				// reaches this branch again and skips it.
				loginShown = true ;
				Intent intent = new Intent(this , Loginactivity.class);
				startActivity(intent);
				Toast.makeText(GuaGuaLeActivity.this, "请先登录", Toast.LENGTH_SHORT).show();
			}
		}else{
			if (userBean != null) {
				url = loadUrl + "?userId=" + userBean.getUserID() + "&IMEI=" + iemi;
			} else if (!loginShown) {
				loginShown = true ;
				Intent intent = new Intent(this , Loginactivity.class);
				startActivity(intent);
				Toast.makeText(GuaGuaLeActivity.this, "请先登录", Toast.LENGTH_SHORT).show();
			}
		}
		
		System.out.println("urlurlurlurl:" + url);
		
		// Removes every space, including ones inside the address; trim then strips remaining
		// leading or trailing control characters such as tabs or newlines.
		url = url.replace(" ", "");
		url = url.trim();
		// Runs through the main-thread handler after the current work. The runnable reads the url
		// field when it runs, not when it is posted.
		mHandler.post(new Runnable() {
			
			@Override
			public void run() {
				if (url.length() > 0) {
					loadWebView.loadUrl(url);
				} else {//未登录：没有地址可加载，关掉加载框
					DialogUtils.dismisLoadingDialog();
				}
			}
		});
	}
	/**
	 * Looks up the views, inflates the popup layout, configures the WebView and installs both
	 * clients. It must run before onResume, because initData uses loadWebView.
	 */
	private void findView() {
		img_back = findViewById(R.id.img_back);
		tv_manager = (TextView) findViewById(R.id.tv_manager);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(name);
		tv_manager = (TextView) findViewById(R.id.tv_manager);
		tv_manager.setVisibility(View.GONE);
		img_back.setOnClickListener(this);
		loadWebView=(WebView) findViewById(R.id.wb_showweb);
		inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// 加载布局
		mMenuView = inflater.inflate(R.layout.alert_dialog_confirm, null);
		// Used only as the anchor view passed to showpopu.
		rl_popu = (RelativeLayout) findViewById(R.id.sign);
		viewMask = findViewById(R.id.viewMask) ;
		viewMask.setOnClickListener(this);
		loadWebView.getSettings().setAllowFileAccess(true); // 设置允许访问文件数据
		loadWebView.getSettings().setBuiltInZoomControls(false);
		loadWebView.getSettings().setUseWideViewPort(true);
		loadWebView.getSettings().setLoadWithOverviewMode(true);
		loadWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		loadWebView.getSettings().setSupportZoom(true);
		loadWebView.getSettings().setJavaScriptEnabled(true);
		loadWebView.getSettings().setDomStorageEnabled(true);
		loadWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		loadWebView.getSettings().setDefaultTextEncodingName("utf-8");
		loadWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		loadWebView.getSettings().setBuiltInZoomControls(true);// 设置显示缩放按钮
		loadWebView.getSettings().setSupportZoom(true);// 支持缩放
		// Serves a cached copy whenever one exists, even if it is stale, and goes to the network
		// only when there is none.
		loadWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		loadWebView.setWebChromeClient(new myWebChromeClient());
		// The constructor registers all the bridge handlers below, so they exist before any page
		// loads.
		clientcl=new MyWebViewClient(loadWebView);
		loadWebView.setWebViewClient(clientcl);

	}
	/**
	 * Builds a new focusable PopupWindow around the shared mMenuView each time and replaces the
	 * button listeners. Confirm checks name, then phone, then address, and toasts only the first
	 * empty one. Only when all three are non-empty does it pass them to confirmInterface and close
	 * the popup and mask.
	 */
	public void showpopu(View v, final ConfirmInterface confirmInterface) {
		popupWindow = new PopupWindow(mMenuView, ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// 设置动画
		popupWindow.setAnimationStyle(R.style.AnimBottom);
		// 居中显示
		popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN  
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN); 
		View tv_confirm = mMenuView.findViewById(R.id.tv_confirm);
		View tv_canncel = mMenuView.findViewById(R.id.tv_canncel);
		et_name = (EditText) mMenuView.findViewById(R.id.et_name);
		et_phone = (EditText) mMenuView.findViewById(R.id.et_phone);
		et_address = (EditText) mMenuView.findViewById(R.id.et_address);
		tv_confirm.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String name = et_name.getText().toString() ;
				String phone = et_phone.getText().toString() ;
				String address = et_address.getText().toString() ;
				if (TextUtils.isEmpty(name)) {
					UserToast.toSetToast(GuaGuaLeActivity.this, "收件人不能为空");
				} else if (TextUtils.isEmpty(phone)) {
					UserToast.toSetToast(GuaGuaLeActivity.this, "手机号不能为空");
				} else if (TextUtils.isEmpty(address)) {
					UserToast.toSetToast(GuaGuaLeActivity.this, "收件地址不能为空");
				} else {
					confirmInterface.setConfirm(name, phone, address);
					AnimationUtils.hideAlpha(viewMask);
					popupWindow.dismiss();
				}

			}
		});
		tv_canncel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				AnimationUtils.hideAlpha(viewMask);
				popupWindow.dismiss();
			}
		});
	}
	/**
	 * Fills the placeholders of Configs.decreaseJifenUrl in this order: userId, type "3", empty
	 * liveId, goods ID, price, name, phone, address. Name and address are URL-encoded as UTF-8;
	 * phone and the other values are inserted as given.
	 */
	private void huafeijifen(String userid,String goodId,String price,String name,String phone,String address) {
		String userId = userid ;
		String type = "3" ;
		String liveId = "" ;
		String goodsId = goodId;
		String goodsPrice = price;
		String nameUrl = null;
		String addressUrl = null;
		try {
			nameUrl = URLEncoder.encode(name, "UTF-8");
			addressUrl = URLEncoder.encode(address, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String jianJifen = String.format(Configs.decreaseJifenUrl, userId, type, liveId, goodsId, goodsPrice, nameUrl, phone, addressUrl);
		System.out.println("jianJifenjianJifenjianJifen:" + jianJifen);
		// The cache key is the request address with "get" appended.
		RequestNoDateCache(jianJifen, jianJifen + "get", 1, -1);
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		application=(JCApplication) getApplication();
		userBean = application.getUserBean();
		initData();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (loadWebView != null) {
			loadWebView.clearCache(true); // 清除缓存
			loadWebView.destroyDrawingCache();
			loadWebView.destroy();
			
		}
		PlayerAssetsUtil.stopPlayer() ;
	}


	@Override
	public boolean onTouchEvent(MotionEvent event) {

		return super.onTouchEvent(event);
	}
	@Override
	protected void initDataOnSuccess(String result, int code,int BIAOSHI) {


	}
	@Override
	protected void initDataOnStart(String result, int code,int BIAOSHI) {

	}

	@Override
	protected void initDataOnFailure(String failure, int code,int BIAOSHI) {

	}
	/**
	 * Parses the result as a JSON array of GuaGuaLeBean and posts message 0 only when the list is
	 * non-empty.
	 */
	@Override
	protected void initDataNetOnFinish(String result, int code,int BIAOSHI) {
		mListGuaGuaLe = JSON.parseArray(result, GuaGuaLeBean.class) ;
		if (IsNonEmptyUtils.isList(mListGuaGuaLe)) {
			mHandler.sendEmptyMessage(0);
		}
	}
	/**
	 * Case 0 loads the first bean's URL with the user parameters joined by "&", or toasts when no
	 * user is logged in. Case 1 shows the loading dialog. Case 2 shows the response message and
	 * empties the three form fields, which exist only after showpopu has run.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if (loadWebView != null && mListGuaGuaLe.size()>0) {
					if (userBean != null) {		
						String loadUrl = mListGuaGuaLe.get(0).getURL() + "&userId=" + userBean.getUserID() + "&IMEI=" + iemi ;
						System.out.println("sssssssssssssssssss:" + loadUrl);
						loadWebView.loadUrl(loadUrl);
					} else {
						UserToast.toSetToast(GuaGuaLeActivity.this, "请先登录");
					}
				}
				break;
			case 1:
				DialogUtils.showLoadingDialog(GuaGuaLeActivity.this, "", "");
				break;
			case 2:
				UserToast.toSetToast(GuaGuaLeActivity.this, message);
				et_name.setText("");
				et_phone.setText("");
				et_address.setText("");
				break;
			default:
				break;
			}
		}
	};
	@Override
	protected void initDataNetOrNoCache(String result, int code, int biaoshi) {
		System.out.println("===================>>:" + result);
		try {
			JSONObject jsonObject = new JSONObject(result);
			message = jsonObject.getString("message");
			status = jsonObject.getString("status");
			mHandler.sendEmptyMessage(2);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 文件选择请求码
	 * **/
	private static final int REQUEST_FILE_PICKER = 100;
	/**
	 * Each file-chooser entry point opens a system picker for any content type with request code
	 * REQUEST_FILE_PICKER. onShowFileChooser returns true, which tells the WebView that the app
	 * handles the callback.
	 */
	private class myWebChromeClient extends WebChromeClient {
		@Override
		public boolean onJsAlert(WebView view, String url, String message,JsResult result) {

			return super.onJsAlert(view, url, message, result);
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {

			System.out.println("回调的标题" + title);
			if (title.contains("找不到网页")) {
				
			}
			super.onReceivedTitle(view, title);
		}

		public boolean onShowFileChooser(WebView webView,
				ValueCallback<Uri[]> filePathCallback,
				WebChromeClient.FileChooserParams fileChooserParams) {
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.addCategory(Intent.CATEGORY_OPENABLE);
			intent.setType("*/*");
			startActivityForResult(
					Intent.createChooser(intent, "File Chooser"),
					REQUEST_FILE_PICKER);
			return true;
		}

		public void openFileChooser(ValueCallback<Uri> uploadMsg,
				String acceptType, String capture) {
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.addCategory(Intent.CATEGORY_OPENABLE);
			intent.setType("*/*");
			startActivityForResult(
					Intent.createChooser(intent, "File Chooser"),
					REQUEST_FILE_PICKER);

		}

		public void openFileChooser(ValueCallback<Uri> uploadMsg) {

			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.addCategory(Intent.CATEGORY_OPENABLE);
			intent.setType("*/*");
			startActivityForResult(
					Intent.createChooser(intent, "File Chooser"),
					REQUEST_FILE_PICKER);

		}

		public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.addCategory(Intent.CATEGORY_OPENABLE);
			intent.setType("*/*");
			startActivityForResult(
					Intent.createChooser(intent, "File Chooser"),
					REQUEST_FILE_PICKER);
		}

	}
	/**
	 * Messages with no registered name get the default handler, which replies with a fixed string.
	 * Most named handlers only toast their own name; ToastMessage, buyShop and shakeDice do real
	 * work.
	 */
	class MyWebViewClient extends WVJBWebViewClient{
		public MyWebViewClient(WebView webView) {
			super(webView, new WVJBHandler() {					
						@Override
						public void request(Object data, WVJBResponseCallback callback) {
							callback.callback("Response for message from ObjC!");
						}
					});
			enableLogging(); // 开启调试
			registerHandler("Go2NewViewNotice", new WVJBHandler() {
				@Override
				@JavascriptInterface
				public void request(Object data,
						WVJBWebViewClient.WVJBResponseCallback callback) {
					UserToast.toSetToast(GuaGuaLeActivity.this, "Go2NewViewNotice");
				}
			});
			registerHandler("joinSuccess", new WVJBHandler() {
				@Override
				@JavascriptInterface
				public void request(Object data,
						WVJBWebViewClient.WVJBResponseCallback callback) {
					UserToast.toSetToast(GuaGuaLeActivity.this, "joinSuccess");
				}
			});
			registerHandler("ErrorFriend", new WVJBHandler() {
				@Override
				@JavascriptInterface
				public void request(Object data,
						WVJBWebViewClient.WVJBResponseCallback callback) {
					UserToast.toSetToast(GuaGuaLeActivity.this, "ErrorFriend");
				}
			});
			registerHandler("mediaPlay", new WVJBHandler() {
				@Override
				@JavascriptInterface
				public void request(Object data,
						WVJBWebViewClient.WVJBResponseCallback callback) {
					UserToast.toSetToast(GuaGuaLeActivity.this, "mediaPlay");
				}
			});
			registerHandler("mediaPause", new WVJBHandler() {
				@Override
				@JavascriptInterface
				public void request(Object data,
						WVJBWebViewClient.WVJBResponseCallback callback) {
					UserToast.toSetToast(GuaGuaLeActivity.this, "mediaPause");
				}
			});
			registerHandler("toPlay", new WVJBHandler() {
				@Override
				@JavascriptInterface
				public void request(Object data,
						WVJBWebViewClient.WVJBResponseCallback callback) {
					UserToast.toSetToast(GuaGuaLeActivity.this, "toPlay");
				}
			});
			registerHandler("PaymentNotice", new WVJBHandler() {
				@Override
				@JavascriptInterface
				public void request(Object data,
						WVJBWebViewClient.WVJBResponseCallback callback) {
					UserToast.toSetToast(GuaGuaLeActivity.this, "PaymentNotice");
				}
			});
			//弹框提示
			registerHandler("ToastMessage", new WVJBHandler() {
				@Override
				@JavascriptInterface
				public void request(Object data,
						WVJBWebViewClient.WVJBResponseCallback callback) {
					// Data is URL-decoded and then parsed as JSON: "%7B%22msg%22%3A%22hi%22%7D"
					// becomes {"msg":"hi"}, and "hi" is shown in a confirm dialog. This activity
					// is the dialog's listener, and its no-argument setConfirm finishes the
					// activity.
					String s = new String(data.toString());
					try {
						s = URLDecoder.decode(s,"UTF-8") ;
						JSONObject j = new JSONObject(s);
						String msg = j.getString("msg");
						DialogUtils.showComfirDialog(msg, GuaGuaLeActivity.this, GuaGuaLeActivity.this);
					} catch (JSONException e) {
						e.printStackTrace();
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
			});
			//购买
			registerHandler("buyShop", new WVJBHandler() {
				@Override
				@JavascriptInterface
				public void request(Object data,WVJBWebViewClient.WVJBResponseCallback callback) {
					// Re-reads the user because the login screen may have changed it since
					// onResume. Without a user it opens login instead of the form.
					userBean = application.getUserBean() ;
					if (userBean != null) {
						String results = new String(data.toString());
						JSONObject josn = null ;
						try {
							System.out.println("===================>>"+results);
							josn = new JSONObject(results);
							goodId = josn.getString("news_id");
							price = josn.getString("number");
							inventory = josn.getString("inventory");
							// Stock is detected by substring: any inventory text containing
							// "库存：0件" (stock: 0 items) blocks the purchase. Other text such as
							// "库存：10件" does not match and opens the form.
							if (inventory.contains("库存：0件")) {
								UserToast.toSetToast(GuaGuaLeActivity.this, "库存不足");
							} else {
								AnimationUtils.showAlpha(viewMask);
								showpopu(rl_popu,GuaGuaLeActivity.this);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						Intent intnet = new Intent(GuaGuaLeActivity.this,Loginactivity.class);
						startActivity(intnet);
					}
				}
			});
			//摇一摇
			registerHandler("shakeDice", new WVJBHandler() {
				@Override
				@JavascriptInterface
				public void request(Object data,
						WVJBWebViewClient.WVJBResponseCallback callback) {
					// The payload is only printed; the sound plays the same way whatever the page
					// sends.
					String results = new String(data.toString());
					System.out.println("resultsresults" + results);
					PlayerAssetsUtil.playerYSZ(GuaGuaLeActivity.this, "0");
				}
			});
			registerHandler("sendMessage", new WVJBHandler() {
				@Override
				@JavascriptInterface
				public void request(Object data,
						WVJBWebViewClient.WVJBResponseCallback callback) {
					UserToast.toSetToast(GuaGuaLeActivity.this, "sendMessage");
				}
			});
			registerHandler("Back2MallNotice", new WVJBHandler() {
				@Override
				@JavascriptInterface
				public void request(Object data,
						WVJBWebViewClient.WVJBResponseCallback callback) {
					UserToast.toSetToast(GuaGuaLeActivity.this, "Back2MallNotice");
				}
			});

		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}
		@Override
		public void onPageFinished(WebView view, String url) {
			// Closes the loading dialog opened in onCreate. The extra sound plays only when the
			// title passed in the intent is exactly "刮刮乐".
			super.onPageFinished(view, url);
			DialogUtils.dismisLoadingDialog();
			if (name.equals("刮刮乐")) {
			    PlayerAssetsUtil.playerGGl(GuaGuaLeActivity.this , "0") ;
			}
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Addresses starting with "http", which includes https, are loaded into this same
			// WebView. The return value still comes from the superclass.
			if (url.startsWith("http")) {
				view.loadUrl(url);
			}

			return super.shouldOverrideUrlLoading(view, url);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.img_back:
			finish();
			break;
		case R.id.viewMask:
			// The mask can be tapped before any popup exists, so the dismiss runs only after
			// showpopu has created one.
			if (popupWindow != null) {
				AnimationUtils.hideAlpha(viewMask);
				popupWindow.dismiss();
			}
			break ;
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
		
	}
	@Override
	public void setConfirm(String name, String phone, String address) {
		userBean = application.getUserBean();
		huafeijifen(userBean.getUserID(), goodId, price, name, phone, address);
	}
	@Override
	public void setCanncel() {
		
	}

}
