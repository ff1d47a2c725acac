/*
 * Signs a user in, either with a username and password or through QQ, WEIXIN or SINA authorization
 * done by the Umeng share API, then saves the user and returns to the caller. Both paths end in
 * initData, which sends a request with code LOGIN. The base class hands the reply to
 * initDataNetOnFinish, which posts a message to mHandler. Third-party login runs in two Umeng
 * rounds that share isLoginSuccess and platform: an OAuth check, then a profile fetch whose fields
 * feed a signed login URL. After a successful login the handler also requests the user's sign-in
 * history, and those dates are stored through a CalendarDao.
 */
package com.garvavia.jincheng.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.jwzt_jincheng.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garvavia.jincheng.app.BaseActivity;
import com.garvavia.jincheng.app.Configs;
import com.garvavia.jincheng.app.JCApplication;
import com.garvavia.jincheng.bean.SignInBean;
import com.garvavia.jincheng.jiami.SignUtils;
import com.garvavia.jincheng.topnewgrid.bean.UserBean;
import com.garvavia.jincheng.topnewgrid.db.CalendarDao;
import com.garvavia.jincheng.utils.DeviceUtils;
import com.garvavia.jincheng.utils.TimeUtil;
import com.garvavia.jincheng.utils.UserToast;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Activity and click handler for every button in login_activity; the network callbacks it
 * overrides come from BaseActivity.
 */
public class Loginactivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Key string that sign passes to SignUtils.sign for the third-party login signature.
	 */
	public static final String RSA_PRIVATE = "YOUR_RSA_PRIVATE_KEY";
	private View tv_login;
	private TextView tv_register;
	private TextView tv_forgetpas;
	private TextView tv_QQLogin;
	private TextView tv_WXLogin;
	private TextView tv_SINALogin;
	/**
	 * User parsed from a successful LOGIN reply; handler case 3 reads its ID for the sign-in
	 * history request.
	 */
	private UserBean userBean;
	/**
	 * Password typed at the last login click, kept so it can be set on the parsed user and saved
	 * to preferences.
	 */
	private String pwd;
	private Gson gson;
	UMShareAPI mShareAPI;
	private static final int LOGIN = 1;
	private static final int SIGN_IN_HISTORY = 2;
	private static final int MSG_AUTH_COMPLETE = 5;
	private static final int MSG_AUTH_CANCEL = 6;
	private static final int MSG_AUTH_ERROR = 7;
	private EditText ed_username;
	private EditText editText1;
	private DisplayImageOptions options;
	private ImageLoader imageLoader;
	private ImageView imageview1;
	SHARE_MEDIA platform;
	private String opendid;
	private String opentype;
	private String name;
	private String sex;
	private String user_img;
	/**
	 * False while the first Umeng round (OAuth) runs and true during the profile fetch;
	 * umAuthListener.onComplete uses it to tell the two callbacks apart.
	 */
	private boolean isLoginSuccess;
	/**
	 * Created on the first history reply that has entries, then reused.
	 */
	private CalendarDao dao;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_activity);
		// Avatar options: the launcher icon stands in while loading, for an empty URI and on
		// failure; images are cached in memory and on disk, decoded as RGB_565 and drawn with a
		// corner radius of 27.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(com.example.ijkplayer.R.drawable.ic_launcher)		
				.showImageForEmptyUri(com.example.ijkplayer.R.drawable.ic_launcher)
				.showImageOnFail(com.example.ijkplayer.R.drawable.ic_launcher)
		        .cacheInMemory(true)
				.cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new RoundedBitmapDisplayer(27))
				
				.build();
		imageLoader=ImageLoader.getInstance();
		findView();
		// With an empty URI the loader shows the empty-URI drawable, so the launcher icon appears
		// in imageview1.
		imageLoader.displayImage("", imageview1,options);
	}

	/**
	 * Binds the views and routes all six buttons to onClick; it must run after setContentView so
	 * that findViewById can find the views.
	 */
	private void findView() {
		tv_register = (TextView) findViewById(R.id.tv_register);
		tv_forgetpas = (TextView) findViewById(R.id.tv_forgetpas);
		tv_QQLogin = (TextView) findViewById(R.id.tv_QQLogin);
		tv_WXLogin = (TextView) findViewById(R.id.tv_WXLogin);
		tv_SINALogin = (TextView) findViewById(R.id.tv_SINALogin);
		tv_login = findViewById(R.id.tv_login);
		ed_username = (EditText) findViewById(R.id.ed_username);
		editText1 = (EditText) findViewById(R.id.editText1);
		tv_login.setOnClickListener(this);
		tv_register.setOnClickListener(this);
		tv_forgetpas.setOnClickListener(this);
		tv_QQLogin.setOnClickListener(this);
		tv_WXLogin.setOnClickListener(this);
		tv_SINALogin.setOnClickListener(this);
		imageview1=(ImageView) findViewById(R.id.imageView1);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 注册按钮
		case R.id.tv_register:
			Intent intent = new Intent(this, RegisterActivity.class);
			startActivity(intent);
			finish();
			break;
		// 登录按钮
		case R.id.tv_login:
			// Both fields are trimmed, so input made only of spaces counts as empty.
			String userName = ed_username.getText().toString().trim();
			pwd = editText1.getText().toString().trim();
			if (TextUtils.isEmpty(userName)) {
				UserToast.toSetToast(this, "用户名不能为空");
				return;
			} else if (TextUtils.isEmpty(pwd)) {
				UserToast.toSetToast(this, "密码不能为空");
			} else if (pwd.length() < 6 || pwd.length() > 10) {
				UserToast.toSetToast(this, "请输入6～10位的密码");
			} else {
				// Configs.urlLogin receives three arguments in this order: pwd, pwd, userName.
				String url = String.format(Configs.urlLogin, pwd, pwd, userName);
				// 取得登录的相应信息
				initData(url);
			}
			break;
		// 忘记密码
		case R.id.tv_forgetpas:
			Intent intent2 = new Intent(this, ForgetPasswordActivity.class);
			startActivity(intent2);
			break;
		// 腾讯登录
		case R.id.tv_QQLogin:
			// Reset before each platform so the next onComplete is taken as the OAuth round, not
			// the profile round.
			isLoginSuccess =false;
			platform = SHARE_MEDIA.QQ;
			authorize(platform);
			break;
		// 微信登录
		case R.id.tv_WXLogin:
			isLoginSuccess =false;
			platform = SHARE_MEDIA.WEIXIN;
			authorize(platform);
			break;
		// 新浪登录
		case R.id.tv_SINALogin:
			isLoginSuccess =false;
			platform = SHARE_MEDIA.SINA;
			authorize(platform);
			break;
		}
	}

	/**
	 * Shared by both Umeng rounds; each callback only posts a message, so the follow-up work runs
	 * in mHandler.
	 */
	private UMAuthListener umAuthListener = new UMAuthListener() {
		// 实现授权结果回调
		@Override
		public void onComplete(SHARE_MEDIA platform, int action,
				Map<String, String> data) {
		
			
				// Profile round: reads screen_name, gender and profile_image_url from the data
				// map, then posts MSG_AUTH_COMPLETE.
				if (isLoginSuccess) {
					name = data.get("screen_name");
					sex=data.get("gender");
					user_img = data.get("profile_image_url");
					// SINA returns the user's identifier under "id", the other platforms under
					// "openid".
					if(platform.toString().equals("SINA")){
						opendid = data.get("id");
					}else{
						opendid = data.get("openid");
					}
					mHandler.sendEmptyMessage(MSG_AUTH_COMPLETE);

					System.out.println("=========================>>20"+opendid);
					System.out.println("=========================>>2");
				} else {
					System.out.println("=========================>>1");
					// 授权完成后再获取用户信息
					mHandler.sendEmptyMessage(0);
		
				}
			
			
		
		}

		// 实现授权错误回调
		@Override
		public void onError(SHARE_MEDIA platform, int action, Throwable t) {
			System.out.println("成功登录返回的信息>>>" + t.getMessage());

			mHandler.sendEmptyMessage(MSG_AUTH_ERROR);
		}

		// 实现授权取消回调
		@Override
		public void onCancel(SHARE_MEDIA platform, int action) {
			System.out.println("成功登录返回的信息>>>" + platform);
			mHandler.sendEmptyMessage(MSG_AUTH_CANCEL);
		}
	};
	/**
	 * Handles auth results and login outcomes posted from umAuthListener and initDataNetOnFinish;
	 * messages 2, 3 and 4 are the wrong-password, success and unknown-user replies.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// OAuth has finished: this flags the profile round and asks Umeng for the user info
			// with the same listener, which calls onComplete again.
			case 0:
				isLoginSuccess = true;
				mShareAPI.getPlatformInfo(Loginactivity.this, platform,
						umAuthListener);
				break;
			case LOGIN:
				System.out.println("=========================>>3");
				opentype = platform.toString();
			
				break;
			// platform.toString() gives the enum name, such as "SINA" or "WEIXIN", which
			// initgetThreeLogin maps to a numeric type.
			case MSG_AUTH_COMPLETE:
				UserToast.toSetToast(Loginactivity.this, "授权成功");
				System.out.println("=========================>>3");
				opentype = platform.toString();
				initgetThreeLogin(opendid,name,user_img,opentype,sex);
				break;
			case MSG_AUTH_ERROR:
				UserToast.toSetToast(Loginactivity.this, "授权失败");
				break;
			case MSG_AUTH_CANCEL:
				UserToast.toSetToast(Loginactivity.this, "授权取消");

				break;
			case 2:
				UserToast.toSetToast(Loginactivity.this, "密码错误");
				break;
			// Successful login: requests the sign-in history, then returns result code 1 with
			// isLogin true and closes the activity.
			case 3:
				//获取签到历史记录
				String url_signInHistory=String.format(Configs.Url_signInHistory, userBean.getUserID());
				RequestData(url_signInHistory, url_signInHistory+"get", SIGN_IN_HISTORY, -1);
				
				UserToast.toSetToast(Loginactivity.this, "登录成功");
				Intent data = new Intent();
				data.putExtra("isLogin", true);
				setResult(1, data);
				Loginactivity.this.finish();
				break;
			case 4:
				UserToast.toSetToast(Loginactivity.this, "用户名不存在");

				break;

			}
		}
	};

	/**
	 * Sends the request with code LOGIN so the reply is handled in the LOGIN branch of
	 * initDataNetOnFinish.
	 */
	private void initData(String url) {
		RequestData(url, url + "get", LOGIN, -1);
	}

	/**
	 * Stores the Umeng API in mShareAPI, which handler case 0 and onActivityResult also use, then
	 * starts OAuth; a null platform does nothing.
	 */
	private void authorize(SHARE_MEDIA platform) {
		// 授权开始
		if (platform != null) {
			mShareAPI = UMShareAPI.get(this);
			// 获取Token
			mShareAPI.doOauthVerify(this, platform, umAuthListener);
		}
	}

	 /**
	  * Builds the third-party login URL from the profile fields, records those fields in the
	  * "thirdlogin" preferences and sends the URL through initData.
	  */
	 private void initgetThreeLogin(String opendid, String name,String user_img,String opentype ,String sex) {
		 System.out.println("opentype"+opentype);
		 System.out.println("opentype"+opentype);
		 String  s="";
		 // Platform type codes sent to the server: SINA is "3", WEIXIN is "2", and any other
		 // platform (here QQ) is "1".
		 if("SINA".equals(opentype)){
			 s="3";
		 }else if("WEIXIN".equals(opentype)){
			 s="2";
		 }else{
			 s="1";
		 }
		 String imei=DeviceUtils.getDeviceUUID(this).toString();
		 String time=TimeUtil.getDatelogin();
		 String thirdlogin=Configs.Login_third;
		 
		 String urlEncodeName=null;
			try {
				urlEncodeName = URLEncoder.encode(name, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		 // The signed text is accessTime and IMEI joined as a query string, such as
		 // "accessTime=<time>&IMEI=<uuid>".
		 String yichongjiami="accessTime="+time+"&IMEI="+imei;
			String qianming=sign(yichongjiami);
			String urlsign2=null;
			try {
				// 签名需要两次 URL 编码
				urlsign2 = URLEncoder.encode(URLEncoder.encode(qianming, "UTF-8"), "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			
		 
		// Format arguments in order: openid, type code, time, device UUID, twice-encoded
		// signature, URL-encoded name, gender.
		String url=String.format(thirdlogin, opendid,s,time,imei,urlsign2,urlEncodeName,sex);
		 System.out.println("=================================>>"+url);
		 SharedPreferences preferencesedit = getSharedPreferences("thirdlogin", MODE_PRIVATE);
		 SharedPreferences.Editor edit = preferencesedit.edit();
		 edit.putString("opendid",opendid);
		 edit.putString("name",name);
		 edit.putString("user_img",user_img);
		 // Stores the numeric type code, not the platform name.
		 edit.putString("opentype", s);
		 edit.putString("sex", sex);
		 edit.commit();
		 System.out.println("println"+opendid);
		 System.out.println("=========================>>4"+url);
		 
		initData(url);
	}
	 
	 /**
		 * 用 RSA 私钥对内容签名
		 */
		public String sign(String str){
			// Copies the key into a string and hands both to SignUtils.sign, whose return value is
			// the signature.
			StringBuilder sBuilder1 = new StringBuilder();
	        sBuilder1.append(RSA_PRIVATE);
			return SignUtils.sign(str, sBuilder1.toString());
	        
		}
	 /**
	     * 调用系统授权机制后必须执行的代码，用于调整和实现你的业务需求
	     */
	    @Override 
	    protected void onActivityResult(int requestCode, int resultCode, Intent data)
	    {
	        super.onActivityResult(requestCode, resultCode, data);
	        // Forwards the result to Umeng so the platform's authorization screen reports back to
	        // umAuthListener.
	        mShareAPI.onActivityResult(requestCode, resultCode, data);
	      
	    }

	/**
	 * Left empty; replies are handled only in initDataNetOnFinish.
	 */
	@Override
	protected void initDataOnSuccess(String result, int code, int biaoshi) {

	}

	@Override
	protected void initDataOnStart(String result, int code, int biaoshi) {
	}

	@Override
	protected void initDataOnFailure(String failure, int code, int biaoshi) {
	}

	/**
	 * Dispatches non-empty replies by request code: LOGIN replies choose the handler message, and
	 * SIGN_IN_HISTORY replies fill the calendar table.
	 */
	@Override
	protected void initDataNetOnFinish(String result, int code, int biaoshi) {

		System.out.println(result);
		if (!TextUtils.isEmpty(result)) {
			if (code == LOGIN) {
				try {
					JSONArray jsonArray = new JSONArray(result);
					// The reply is a JSON array; only the first object's message field picks the
					// outcome, and any other message is ignored.
					String message = jsonArray.optJSONObject(0).optString("message");
					if (message.equals("密码错误")) {
						mHandler.sendEmptyMessage(2);
					} else if ("登录成功".equals(message)) {
						if (gson == null) {
							gson = new Gson();
						}
						// The same reply is parsed again as a list of UserBean, and its first
						// entry is the logged-in user.
						userBean = ((ArrayList<UserBean>) gson.fromJson(result,
								new TypeToken<ArrayList<UserBean>>() {
								}.getType())).get(0);
						// The typed password is set on the user so saveSharePerfer can store it.
						userBean.setPwd(pwd);
						JCApplication app = (JCApplication) getApplication();
						app.setUserBean(userBean);
						saveSharePerfer(userBean);
						mHandler.sendEmptyMessage(3);
					} else if ("用户名不存在".equals(message)) {
						mHandler.sendEmptyMessage(4);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}else if(code ==SIGN_IN_HISTORY){
				if(gson==null){
					gson=new Gson();
				}
				// The history reply maps to SignInBean; a null result or an empty dataList adds
				// nothing.
				SignInBean fromJson = gson.fromJson(result, SignInBean.class);
				if(fromJson!=null){
					List<SignInBean.DataListBean> dataList = fromJson.getDataList();
					if(dataList!=null && !dataList.isEmpty()){

						if(dao==null){
							dao=new CalendarDao(this);
						}
						for (SignInBean.DataListBean b : dataList) {
							// Takes the date part of createTime and drops leading zeros: a date
							// part "Y-09-05" splits to [Y, 09, 05] and becomes add(Y, 9, 5).
							String[] split = b.getCreateTime().split(" ")[0].split("-");
							if(split[1].startsWith("0")){
								split[1] = split[1].substring(1);
							}
							if(split[2].startsWith("0")){
								split[2] = split[2].substring(1);
							}
							dao.add(Integer.parseInt(split[0]),Integer.parseInt(split[1]),Integer.parseInt(split[2]));
						}
					}
				}
			}

		}
	}

	@Override
	protected void initDataNetOrNoCache(String result, int code, int biaoshi) {

	}

	/**
	 * Replaces the saved profile in the "loginname" preferences with the fields of the given user.
	 */
	private void saveSharePerfer(UserBean loginResultBean) {
		// 获取SharedPreferences对象
		SharedPreferences sharedPreferences = getSharedPreferences(
				"loginname", MODE_PRIVATE);
		// 清除数据
		SharedPreferences.Editor editor = sharedPreferences.edit().clear();
		// Clears and commits first, so keys a previous user had and the new one lacks do not
		// remain.
		editor.commit();
		// 获取编辑器对象Editor
		SharedPreferences.Editor edit = sharedPreferences.edit();
		// 生日
		edit.putString("birday", loginResultBean.getBirthday());
		// 状态
		edit.putString("status", loginResultBean.getStatus());
		// 收入水平
		edit.putString("incomeLevel", loginResultBean.getIncomeLevel());
		// 职业
		edit.putString("profession", loginResultBean.getProfession());
		// 爱好
		edit.putString("hobby", loginResultBean.getHobby());
		// 教育 程度
		edit.putString("education", loginResultBean.getEducation());
		edit.putString("photo", loginResultBean.getPhoto());
		// 信息
		edit.putString("message", loginResultBean.getMessage());
		// 经验
		edit.putString("exp", loginResultBean.getExp());
		// 积分
		edit.putString("point", loginResultBean.getPoint());
		// 用户ID
		edit.putString("userid", loginResultBean.getUserID());
		edit.putString("phonenum", loginResultBean.getPhoneNum());
		edit.putString("username", loginResultBean.getUsername());
		// 等级
		edit.putString("level", loginResultBean.getLevel());
		// 生肖
		edit.putString("zodiac", loginResultBean.getZodiac());
		// 所在地
		edit.putString("address", loginResultBean.getAddress());
		// 年纪
		edit.putString("age", loginResultBean.getAge());
		// 性别
		edit.putString("gender", loginResultBean.getGender());
		// 密码
		edit.putString("pwd", loginResultBean.getPwd());
		// 是否屏蔽
		edit.putString("silenced", loginResultBean.getSilenced());
		// licensePlateNum 车牌号
		edit.putString("licensePlateNum", loginResultBean.getLicensePlateNum());
		// commit writes synchronously, so the profile is saved before handler message 3 is posted
		// and the activity finishes.
		edit.commit();
	}

}
