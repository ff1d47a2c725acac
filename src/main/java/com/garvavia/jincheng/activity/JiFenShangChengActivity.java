/*
 * Hosts the points mall web page in a WebView and links it to native code through a JavaScript
 * bridge. On start it loads the mall URL built from the logged-in user ID, which is empty when
 * nobody is logged in, and the device UUID. When the page calls "buyShop", the goods ID and number
 * from its JSON payload are stored and a popup asks for recipient name, phone and address.
 * Confirming the popup calls setConfirm, which hands all of these to huafeijifen to send a
 * points-deduction request. The server's JSON reply is parsed in initDataNetOrNoCache, and
 * mHandler shows its message and clears the form. Back navigation walks the WebView history before
 * it finishes the activity.
 */
package com.garvavia.jincheng.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.jwzt_jincheng.R;
import com.garvavia.jincheng.app.BaseActivity;
import com.garvavia.jincheng.app.Configs;
import com.garvavia.jincheng.app.JCApplication;
import com.garvavia.jincheng.inteface.ConfirmInterface;
import com.garvavia.jincheng.jsbriage.WVJBWebViewClient;
import com.garvavia.jincheng.topnewgrid.bean.UserBean;
import com.garvavia.jincheng.utils.AnimationUtils;
import com.garvavia.jincheng.utils.DeviceUtils;
import com.garvavia.jincheng.utils.DialogUtils;
import com.garvavia.jincheng.utils.UserToast;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 积分商城页面
 */
public class JiFenShangChengActivity extends BaseActivity implements
		View.OnClickListener,Handler.Callback,ConfirmInterface {
	private WebView webview;
	private View img_back;
	private TextView tv_title;
	private boolean loadError;
	int startX = 0;
	int newX = 0;
	/**
	 * Request code used by every file chooser variant below when it starts the system picker.
	 */
	private final static int REQUEST_FILE_PICKER = 1;
	private MyWebViewClient clientcl;
	/**
	 * Set by the three openFileChooser overloads, while mFilePathCallbacks is set by
	 * onShowFileChooser.
	 */
	private ValueCallback<Uri> mFilePathCallback;
	private ValueCallback<Uri[]> mFilePathCallbacks;
	private JCApplication application;
	private UserBean bean;
	/**
	 * goodId comes from the bridge payload's "news_id", and price from its "number", which
	 * huafeijifen sends as the goods count.
	 */
	private String goodId;
	private String price;
	private TextView tv_manager;
	private boolean isFirst;
	/**
	 * Both are filled from the server reply in initDataNetOrNoCache, and message is the text shown
	 * by mHandler case 0.
	 */
	private String status;
	private String message;
	/**
	 * Inflated once in findView, so every popup reuses the same views and keeps any text typed in
	 * them.
	 */
	private View mMenuView;
	private PopupWindow popupWindow;
	private RelativeLayout rl_popu;
	private EditText et_name;
	private EditText et_phone;
	private EditText et_address;
	String versionName ;
	private LayoutInflater inflater;
	private String activitID;
	private View viewMask;
	PackageInfo info;
	PackageManager manager;
	private String userid;
	private WVJBWebViewClient.WVJBResponseCallback callbacsk;
	private boolean ifexceljifen=true;
	private boolean ifopenfile=false;
	/**
	 * Created on the main thread, so its cases run on the UI thread. Only code 0 acts; the 1 from
	 * PaymentNotice and the 3 from onPageStarted fall to default.
	 */
	private Handler mHandler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				UserToast.toSetToast(JiFenShangChengActivity.this, message);
				// et_name and the other fields exist only after showpopu has run, which always
				// happens before a deduction request.
				et_name.setText("");
				et_phone.setText("");
				et_address.setText("");
				break;
			default:
				break;
			}
		}
	};
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jifenshancheng);
		 MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
		 // If the package lookup fails, versionName stays null.
		 manager = getPackageManager();   
		try {
			info = manager.getPackageInfo(getPackageName(),  
		            0);
			versionName = info.versionName;   
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}  
		application=(JCApplication) getApplication();
		// Dismissed in MyWebViewClient.onPageFinished once the mall page has loaded.
		DialogUtils.showLoadingDialog(JiFenShangChengActivity.this, "", "");
		findView();
	}

	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();
	}
	/**
	 * Builds the points-deduction URL with type "3" and an empty live ID. The argument order
	 * (user, type, live, goods, count, name, phone, address) must match the placeholders in
	 * Configs.decreaseJifenUrl.
	 */
	private void huafeijifen(String userId,String goodsId,String yuliu,String linkname,String phone,String postaddress){
		String decuserId=userId;
		String typejifen="3";
		String liveId="";
		String goodsnumber=yuliu;
		String name = null;
		String address=null;
		try {
			// Only name and address are URL-encoded in UTF-8; for example "张三" becomes
			// "%E5%BC%A0%E4%B8%89" and a space becomes "+". The phone is inserted as typed.
			name = URLEncoder.encode(linkname, "UTF-8");
			address = URLEncoder.encode(postaddress, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}  
		String jianJifen=String.format(Configs.decreaseJifenUrl,decuserId,typejifen,liveId,goodsId,goodsnumber,name,phone,address);
		System.out.println("jianJifenjianJifenjianJifen:"+jianJifen);
		// The URL plus "get" serves as the request key; the reply is parsed in
		// initDataNetOrNoCache, the only non-empty result callback here.
		RequestNoDateCache(jianJifen, jianJifen+ "get", 1, -1);
	}
	private void findView() {
		 inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);  
		// Inflated with no parent, so its size comes from the PopupWindow constructor in showpopu.
		mMenuView = inflater.inflate(R.layout.alert_dialog_confirm, null);
		rl_popu=(RelativeLayout) findViewById(R.id.sign);
		viewMask = findViewById(R.id.viewMask);
		viewMask.setOnClickListener(this);
		img_back = (ImageView) findViewById(R.id.img_back);
		webview = (WebView) findViewById(R.id.webview);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_manager = (TextView) findViewById(R.id.tv_manager);
		tv_manager.setVisibility(View.GONE);
		tv_title.setText("换奖品");
		img_back.setOnClickListener(this);
		// 不使用缓存
		webview.getSettings().setCacheMode(
				WebSettings.LOAD_NO_CACHE);
		webview.getSettings().setSupportZoom(true);// 支持缩放
		webview.getSettings().setJavaScriptEnabled(true);// 设置是否支持js脚本，设置为支持
		webview.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		// The bridge client is given the WebView so it can register the JS handlers defined in
		// MyWebViewClient.
		clientcl = new MyWebViewClient(webview);
		webview.setWebViewClient(clientcl);
		// WebChromeClient.openFileChooser()的隐藏方法上传文件
		webview.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				System.out.println("回调的标题"+title);
					if(title.contains("找不到网页")){
						loadError = true;
					}
			}
			// These overloads carry no @Override because they are not public WebChromeClient API.
			// Each stores the single-Uri callback and opens a chooser for any content type.
			public void openFileChooser(ValueCallback<Uri> filePathCallback) {
				ifopenfile=true;
				mFilePathCallback = filePathCallback;
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.addCategory(Intent.CATEGORY_OPENABLE);
				i.setType("*/*");
				startActivityForResult(
						Intent.createChooser(i, "File Chooser"), REQUEST_FILE_PICKER);			}
		    public void openFileChooser( ValueCallback uploadMsg, String acceptType )
		    {
		    	ifopenfile=true;
		        mFilePathCallback=uploadMsg;
		        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.addCategory(Intent.CATEGORY_OPENABLE);
				i.setType("*/*");
				startActivityForResult(
						Intent.createChooser(i, "File Chooser"), REQUEST_FILE_PICKER);	
		    }

		    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture)
		    {
		    	ifopenfile=true;
		    	mFilePathCallback=uploadMsg;
		    	Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.addCategory(Intent.CATEGORY_OPENABLE);
				i.setType("*/*");
				startActivityForResult(
						Intent.createChooser(i, "File Chooser"), REQUEST_FILE_PICKER);	
		    }
		    // Returning true tells the WebView that this code now owns filePathCallback and must
		    // deliver the picked files to it.
		    public boolean onShowFileChooser(
		    		WebView webView, ValueCallback<Uri[]> filePathCallback,
		            WebChromeClient.FileChooserParams fileChooserParams) {
		    	ifopenfile=true;
		            mFilePathCallbacks = filePathCallback;
		            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
					i.addCategory(Intent.CATEGORY_OPENABLE);
					i.setType("*/*");
					startActivityForResult(
							Intent.createChooser(i, "File Chooser"), REQUEST_FILE_PICKER);	
		        
		        return true;
		     
		     }

		});
		bean = application.getUserBean();
		// With no logged-in user the mall is still loaded, with an empty user ID.
		userid = bean != null ? bean.getUserID() : "";
		webview.loadUrl(String.format(Configs.jifenShangChengUrl, userid, DeviceUtils.getDeviceUUID(this)));
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.img_back:
			backClick();
			break;
		case R.id.viewMask:
			if (popupWindow != null) {
				AnimationUtils.hideAlpha(viewMask);
				popupWindow.dismiss();
			}
			break;
		default:
			break;
		}
	}

	private void backClick() {
		// Steps back through page history first. Only when there is no history does it finish and
		// pause the WebView, whose onPause needs API 11.
		if (webview.canGoBack()) {
			webview.goBack();
		} else {
			finish();
			if (Build.VERSION.SDK_INT >= 11) {
				webview.onPause();
			}
		}
	}
	/**
	 * Its constructor registers a default handler and the named handlers "buyShop",
	 * "PaymentNotice" and "Back2MallNotice" that the page can call.
	 */
	class MyWebViewClient extends WVJBWebViewClient{

		public MyWebViewClient(WebView webView) {
			// Handles bridge messages without a handler name by replying with a fixed string.
			super(webView, new WVJBHandler() {
				
				@Override
				public void request(Object data, WVJBResponseCallback callback) {
					callback.callback("Response for message from ObjC!");
				}
			});
			registerHandler("buyShop", new WVJBHandler() {		
				@Override
				public void request(Object data, WVJBResponseCallback callback) {
					// The user bean is read again on each call, so a login done after the page
					// opened is seen here.
					bean=application.getUserBean();
					if(bean !=null){
						AnimationUtils.showAlpha(viewMask);
						// The popup opens before the payload is parsed; for
						// {"news_id":"12","number":"1"}, goodId becomes "12" and price becomes
						// "1". If a key is missing, the exception is caught and the earlier values
						// stay.
						showpopu(rl_popu,JiFenShangChengActivity.this);
						String results = new String(data.toString());
						try {
							System.out.println("===================>>"+ results);			
							JSONObject jsonObject = new JSONObject(results);
							goodId=jsonObject.getString("news_id");
							price=jsonObject.getString("number");
							
						} catch (JSONException e) { 
							e.printStackTrace();
						}				
					}else{
						// Without a user the popup is skipped and the login screen opens instead.
						Intent intnet=new Intent(JiFenShangChengActivity.this, Loginactivity.class);
						startActivity(intnet);
					}
				}
			});

			// 支付通知
			registerHandler("PaymentNotice", new WVJBHandler() {
				@SuppressLint({ "ShowToast", "UseValueOf" })
				@Override
				public void request(Object data, WVJBResponseCallback callback) {
					if (data != null && !data.toString().equals("")) {
						String content;
						try {
							// The payload is URL-decoded before parsing. All eight keys are
							// required, because a missing one makes getString throw, which skips
							// both the login redirect and the message.
							content = URLDecoder.decode(data.toString(), "UTF-8");
							System.out.println("content"+content);
							JSONObject jsonObject = new JSONObject(content);

						
							String msg = jsonObject.getString("msg");
							String action = jsonObject.getString("action");
							String money = jsonObject.getString("money");
							String productDesc = jsonObject.getString("productDesc");
							String orderNo = jsonObject.getString("orderNo");
							String notifyUrl = jsonObject.getString("notifyUrl");
							String productName = jsonObject.getString("productName");
							String payType = jsonObject.getString("payType");
							// Only action "login" does anything here; the other fields are read
							// but not used.
							if (!action.equals("") && action.equals("login")) {
								Intent ints = new Intent(JiFenShangChengActivity.this, Loginactivity.class);
						
								
								startActivity(ints);
							}

							// message 是提示信息
							Message message = new Message();
							message.obj = msg;
							message.what = 1;
							mHandler.sendMessage(message);

						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			});
			// 返回商城通知
			registerHandler("Back2MallNotice", new WVJBHandler() {
				@Override
				public void request(Object data, WVJBResponseCallback callback) {
					// Any non-empty payload closes the mall.
					if (data != null && !data.toString().equals("")) {
						finish();
					}
				}
			});
		}
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			mHandler.sendEmptyMessage(3);
		}
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			DialogUtils.dismisLoadingDialog();

		}
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return super.shouldOverrideUrlLoading(view, url);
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
		
	}
	@Override
	protected void initDataNetOnFinish(String result, int code, int biaoshi) {
		
	}
	@Override
	protected void initDataNetOrNoCache(String result, int code, int biaoshi) {
		// The reply must be JSON with "message" and "status". The message is shown whatever the
		// status, via mHandler so the toast and field clearing run on the UI thread. On a parse
		// error nothing is shown and the form keeps its text.
		System.out.println("===================>>:" + result);
		try {
			JSONObject jsonObject = new JSONObject(result);		
			message = jsonObject.getString("message");
			status=jsonObject.getString("status");
			mHandler.sendEmptyMessage(0);
		} catch (JSONException e) { 
			e.printStackTrace();
		}
		
	}
	@Override
	public void onBackPressed(){
		// 判断是否可以回退
		backClick();

	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Returning false leaves messages unhandled; mHandler does not use this callback.
		return false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (webview != null) {
			webview.loadUrl("");
		}
		// WebView.onPause exists only from API 11.
		if (Build.VERSION.SDK_INT >= 11) {
			webview.onPause();
		}

	}
	@Override
	protected void onStop() {
		super.onStop();
	}
	/**
	 * 显示填写收件信息的弹窗
	 */
	@SuppressWarnings("deprecation")
	private void showpopu(View v,final ConfirmInterface confirmInterface){
		// A new focusable window wraps the shared mMenuView on each call, so its EditTexts can
		// take keyboard input. v only anchors the window, and confirmInterface is this activity.
		popupWindow = new PopupWindow(mMenuView,LayoutParams.MATCH_PARENT,  
                LayoutParams.WRAP_CONTENT, true);  
		popupWindow.setAnimationStyle(R.style.AnimBottom);
		popupWindow.showAtLocation(v, Gravity.CENTER,  
	            0, 0);  
		// Pans the window instead of resizing it when the keyboard opens, and keeps the keyboard
		// hidden at first.
		popupWindow.setSoftInputMode(LayoutParams.SOFT_INPUT_ADJUST_PAN|LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		View tv_confirm=mMenuView.findViewById(R.id.tv_confirm);
		View tv_canncel=mMenuView.findViewById(R.id.tv_canncel);
		et_name=(EditText) mMenuView.findViewById(R.id.et_name);
		et_phone=(EditText) mMenuView.findViewById(R.id.et_phone);
		et_address=(EditText) mMenuView.findViewById(R.id.et_address);
		tv_confirm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String name=et_name.getText().toString();
				String phone=et_phone.getText().toString();
				String address=et_address.getText().toString();
				// Checks name, then phone, then address. The first empty one is toasted and the
				// popup stays open.
				if(TextUtils.isEmpty(name)){
					UserToast.toSetToast(JiFenShangChengActivity.this, "收件人不能为空");
				}else if(TextUtils.isEmpty(phone)){
					UserToast.toSetToast(JiFenShangChengActivity.this, "手机号不能为空");
				}else if(TextUtils.isEmpty(address)){
					UserToast.toSetToast(JiFenShangChengActivity.this, "收件地址不能为空");
				}else{
					// The popup closes only after all three fields are filled and handed on.
					confirmInterface.setConfirm(name, phone, address);
					AnimationUtils.hideAlpha(viewMask);
					popupWindow.dismiss();
				}
			}
		});
		tv_canncel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
					AnimationUtils.hideAlpha(viewMask);
					popupWindow.dismiss();
			}
		});
	}
	@Override
	public void setConfirm(String nameText, String phone, String postaddress) {
		// The bean is taken as non-null, because only buyShop opens the popup and it does so only
		// when a user bean exists.
		bean=application.getUserBean();
		huafeijifen(bean.getUserID(),goodId,price,nameText,phone,postaddress);
	}
	@Override
	public void setCanncel() {
		
	}
}
