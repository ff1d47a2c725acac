/*
 * Runs the registration screen: it checks the phone number, asks the server whether that number is
 * free, requests an SMS code, verifies the code, registers, and then logs in automatically. Each
 * step sends a request tagged with a numeric code. The reply comes back in initDataNetOrNoCache
 * (100, 200, 300, 400) or initDataNetOnFinish (1), and that method posts a message to mHandler,
 * which starts the next step. The flags isCodeSent and canSendAgain and the counter
 * seconds_remained are shared between the text watchers, the reply handlers and the countdown, and
 * they set the button backgrounds.
 */
package com.garvavia.jincheng.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import com.garvavia.jincheng.topnewgrid.bean.UserBean;
import com.garvavia.jincheng.utils.UserToast;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册
 */
@SuppressLint("HandlerLeak")
public class RegisterActivity extends BaseActivity implements View.OnClickListener {
	private ImageView img_back;//返回键
	private TextView tv_title;//标题
	private TextView tv_manager;//管理
	private EditText etPhone;//手机号
	private EditText etCode;//验证码
	private EditText etPassword;//密码
	private EditText etConfirmpassword;//确认密码
	private TextView tvRegister;//注册按钮
	private TextView tvyanzhengCode;//验证码按钮
	/**
	 * Set to true only when the send-code reply has status "1", and never reset in this class; the
	 * code field's watcher needs it before the register button gets its normal background.
	 */
	private boolean isCodeSent;//验证码是否已发送
	/**
	 * False while the resend countdown runs, from a successful send until the counter reaches
	 * zero; the phone watcher reads it to choose the send button's colour.
	 */
	private boolean canSendAgain = true;// 是否可以再次发生
	/**
	 * Counts down once per second from 60 while a resend is blocked, and is reset to 60 when it
	 * reaches zero.
	 */
	private int seconds_remained = TIME_REMAINED;//一分钟
	private static final int TIME_REMAINED = 60;
	/**
	 * Captured when the send-code button is clicked. toGetCode reads this stored value, so the
	 * code goes to that number even if the field is edited while the registered-check request is
	 * running.
	 */
	private String textphone;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		findView();
	}

	/**
	 * 上面返回键，管理键
	 */
	private void findView() {
		img_back=(ImageView) findViewById(R.id.img_back);
		tv_title=(TextView) findViewById(R.id.tv_title);
		tv_manager=(TextView) findViewById(R.id.tv_manager);
		etPhone = (EditText) findViewById(R.id.et_phone);
		etCode = (EditText) findViewById(R.id.et_code);
		etPassword = (EditText) findViewById(R.id.et_password);
		etConfirmpassword = (EditText) findViewById(R.id.et_confirmpassword);
		tvRegister =(TextView) findViewById(R.id.tv_register);
		tvyanzhengCode=(TextView) findViewById(R.id.tvyanzhengCode);
		tv_title.setText("注册");
		tv_manager.setText("登录");
		img_back.setOnClickListener(this);
		tv_manager.setOnClickListener(this);
		tvRegister.setOnClickListener(this);
		tvyanzhengCode.setOnClickListener(this);
		
		etPhone.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				int redId = R.drawable.corner_5_red;
				// At exactly 11 characters, a valid number turns the send button yellow, or red
				// during a countdown. An invalid number shows a toast again on every change that
				// keeps the length at 11.
				if (s.length()==11) {
					if (isMobileNO(s.toString())) {
					tvyanzhengCode.setBackgroundResource(s.length() == 11 && canSendAgain ? R.drawable.yuanjiaoyellow : redId);
					}else {
						UserToast.toSetToast(RegisterActivity.this, "请输入正确的手机号码");
					}
				}else {
					// This branch only runs when the length is not 11, so the condition is always
					// false and the button is always red here.
					tvyanzhengCode.setBackgroundResource(s.length() == 11 && canSendAgain ? R.drawable.corner_5 : redId);
				}
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		etCode.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				int redId = R.drawable.corner_5_red;
				// The register button gets its normal background only when a code has been typed
				// and a code was actually sent; otherwise it is red.
				tvRegister.setBackgroundResource(s.length() != 0 && isCodeSent ?  R.drawable.corner_5 : redId);
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}
	/** 请求获取验证码 */
	private void toGetCode() {
		System.out.println("手机号" + textphone);
		
		// The phone number is appended to the URL. The reply is handled under code 200.
		String url = Configs.Url_send_identify_code+textphone;
		RequestNoDateCache(url, url+"get", 200, -1);
		
	}

	/**
	 * 注册
	 */
	private void regirst() {
		String phoneNum = etPhone.getText().toString().trim();
		String password =etPassword .getText().toString().trim();
		String code = etCode.getText().toString().trim();
		// The phone number fills two of the format placeholders. The reply is read in
		// initDataNetOnFinish under code 1, not in initDataNetOrNoCache.
		String url = String.format(Configs.urlRegister, phoneNum,  password,code,phoneNum );
		RequestData(url, url+"get", 1, -1);
	}
	/** 登录账号 Url_loging */  
	private void login() {
        String password = etPassword.getText().toString().trim();
		String phoneNum = etPhone.getText().toString().trim();
       // Runs right after a successful registration, using the values still in the form. The reply
       // is handled under code 400.
       String url =String.format(Configs.urlLogin, password,password,phoneNum);
		
       RequestNoDateCache(url, url+"get", 400, -1);
	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			finish();
			break;
		case R.id.tvyanzhengCode://验证码
			 textphone = etPhone.getText().toString().trim();
			// Invalid numbers stop here, so no registered-check request is sent. A valid number
			// goes to code 100, whose reply decides whether a code is requested.
			if (!isMobileNO(textphone)) {
				UserToast.toSetToast(this, "请输入正确的手机号码！");
				break;
			}
			String url =Configs.Url_IS_PHONE_REGISTERED +textphone;
			RequestNoDateCache(url, url+"get", 100, -1);
			break;

		case R.id.tv_register:
			String phoneNum = etPhone.getText().toString().trim();
			String password =etPassword .getText().toString().trim();
			String confirmPwd =etConfirmpassword .getText().toString().trim();
			String code = etCode.getText().toString().trim();
			if (TextUtils.isEmpty(phoneNum)) {
				UserToast.toSetToast(this, "手机号不能为空");
				break;
			}
			if (TextUtils.isEmpty(code)) {
				UserToast.toSetToast(this, "验证码不能为空");
				break;
			}
			if (TextUtils.isEmpty(password)) {
				UserToast.toSetToast(this, "密码不能为空");
				break;
			}
			// Both length checks are inclusive, so 6 to 10 characters pass. For example, "abc12"
			// (5) is rejected and "abcdef" (6) is accepted.
			if (password.length() >= 6 && password.length() <= 10) {
				// 可以输入
			} else {
				UserToast.toSetToast(this, "请输入6到10位的密码");
				break;
			}
			if (TextUtils.isEmpty(confirmPwd)) {
				UserToast.toSetToast(this, "请再次输入密码");
				break;
			}
			if (confirmPwd.length() >= 6 && confirmPwd.length() <= 10) {
				// 可以输入
			} else {
				UserToast.toSetToast(this, "请输入6到10位的密码");
				break;
			}
			// 两次输入的密码必须一致
			if (!password.equals(confirmPwd)) {
				UserToast.toSetToast(this, "两次输入的密码不一致");
				break;
			}
			
		    // This runs only after all local checks pass. The server checks the code first, and
		    // registration happens only when the code-300 reply is not one of the two failure
		    // messages.
		    String is_code_right_url =String.format( Configs.Url_is_code_right, phoneNum,code);
			RequestNoDateCache(is_code_right_url, is_code_right_url+"get", 300, -1);
			break;
		case R.id.tv_manager:
			Intent intent=new Intent(this, Loginactivity.class);
			startActivity(intent);
			// Finishing removes the registration screen, so Back from the login screen does not
			// return here.
			finish();
			break;
		default:
			break;
		}
	}
	/**
	 * 验证手机格式
	 */
	public static boolean isMobileNO(String mobiles) {
		// Matches 11 characters: a 1, one character from the bracket class, then nine digits. For
		// example, "13812345678" matches, while "12812345678" and "1381234567" do not.
		Pattern p = Pattern.compile("^1[3|4|5|6|7|8|9]\\d{9}$");
		Matcher m = p.matcher(mobiles);
		return m.matches();
	}
	//===================数据的解析============================================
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
		if (code == 1) {
			if (!TextUtils.isEmpty(result)) {
				try {
					// The server returns a JSON array, and only its first object is read.
					// optString returns "" for a missing "message", so the equals calls do not
					// throw on that.
					JSONArray json_array=new JSONArray(result);//转转化为JSON数组
					JSONObject json_obj=json_array.optJSONObject(0);//拿到数组里面的第一位进行解析
					String message=json_obj.optString("message");//获取其中的mes字段
					if(message.equals("注册成功")){
						UserToast.toSetToast(this, "注册成功");
						// Success starts the automatic login through handler message 6, not
						// directly. The screen stays open until the login reply arrives.
						mHandler.sendEmptyMessage(6);
						
					}else if("已经注册过了".equals(message)){
						UserToast.toSetToast(this, "此号码已经注册过了");
						// The number is already taken, so the screen closes without logging in.
						finish();
					}else {
						UserToast.toSetToast(this, "注册失败");
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	protected void initDataNetOrNoCache(String result, int code, int biaoshi) {
		if (code == 100) {//手机号是否存在的
			System.out.println(""+result);
			JSONArray jsonArray;
			try {
				jsonArray = new JSONArray(result);
				JSONObject jsonjb = (JSONObject) jsonArray.get(0);
				String status = jsonjb.getString("status");
				// Status "1" means the number is free and a code can be requested (message 3). Any
				// other status is treated as already registered (message 2).
				if (status.equals("1")) {
					mHandler.sendEmptyMessage(3);//去获取验证码
				} else {
					mHandler.sendEmptyMessage(2);//号码已注册
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		else if (code == 200) {//获取验证码
			try {
				JSONArray jsonArray = new JSONArray(result);
				JSONObject jsonjb = (JSONObject) jsonArray.get(0);
				String status = jsonjb.getString("status");
				String message=jsonjb.getString("message");
				// A successful send sets isCodeSent, disables the button, and posts the first
				// countdown tick one second later. Any other status is silent unless the message
				// is the interval-too-short text.
				if (status.equals("1")) {//验证码发送成功
					isCodeSent = true;
					mHandler.sendEmptyMessage(4);
					tvyanzhengCode.setClickable(false);
					//开始倒计时
					 mHandler.sendEmptyMessageDelayed(1, 1000);
					 canSendAgain = false;
					 
					// A code typed before the send succeeded never passed the watcher's isCodeSent
					// check, so the register background is refreshed here.
					if (!TextUtils.isEmpty(etCode.getText().toString().trim())) {
						tvRegister.setBackgroundResource(R.drawable.corner_5);//注册按钮背景变换
					}

				} else if ("两次发送时间间隔太短，请稍后再试。".equals(message)) {//两次点击间隔太短
					UserToast.toSetToast(this, "两次发送时间间隔太短，请稍后再试");
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		else if (code == 300) {//验证验证码是否正确
			System.out.println("验证码是否正确======" + result);
			JSONArray jsonArray;
			try {
				jsonArray = new JSONArray(result);

				JSONObject jsonjb = (JSONObject) jsonArray.get(0);
				String message = jsonjb.getString("message");
				// Only the two known failure messages are rejected. Any other message, including
				// an empty one, counts as success and triggers registration through message 5.
				if (message.equals("验证失败，验证码不正确")) {
					UserToast.toSetToast(this, "验证失败，验证码不正确");
				} else if ("验证失败，验证码已过期".equals(message)) {
					UserToast.toSetToast(this, "验证失败，验证码已过期");
				} else {//验证成功，执行注册操作
					mHandler.sendEmptyMessage(5);

				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		else if (code == 400) {//登录
			Gson gson = new Gson();
			ArrayList<UserBean> beans = gson.fromJson(result, new TypeToken<ArrayList<UserBean>>() {
			}.getType());
			// The first user in the array is taken as the logged-in user.
			UserBean userBean = beans.get(0);
			String password = etPassword.getText().toString().trim();
			// The password is copied from the form into the bean before it is saved.
			userBean.setPwd(password);
			JCApplication jcApplication = (JCApplication) getApplication();
			jcApplication.setUserBean(userBean);
			// 保存数据到SharePerfer
			saveSharePerfer(userBean);
			mHandler.sendEmptyMessage(7);

		} 
		
	}
	/** 将数据保存到SharedPreferences */
	private void saveSharePerfer(UserBean loginResultBean) {
		SharedPreferences preferencesSPL = getSharedPreferences("loginname", MODE_PRIVATE);
		// Clearing and committing first means keys from an earlier login that this write does not
		// set do not survive.
		preferencesSPL.edit().clear().commit(); // 清楚以前的登录数据
		SharedPreferences.Editor editor = preferencesSPL.edit();
		editor.putString("birday", loginResultBean.getBirthday());
		editor.putString("status", loginResultBean.getStatus());
		editor.putString("incomeLevel", loginResultBean.getIncomeLevel());
		editor.putString("profession", loginResultBean.getProfession());
		editor.putString("hobby", loginResultBean.getHobby());
		editor.putString("education", loginResultBean.getEducation());
		editor.putString("photo", loginResultBean.getPhoto());
		editor.putString("message", loginResultBean.getMessage());
		editor.putString("exp", loginResultBean.getExp());
		editor.putString("point", loginResultBean.getPoint());
		editor.putString("userid", loginResultBean.getUserID());
		editor.putString("phonenum", loginResultBean.getPhoneNum());
		editor.putString("username", loginResultBean.getUsername());
		editor.putString("level", loginResultBean.getLevel());
		editor.putString("zodiac", loginResultBean.getZodiac());
		editor.putString("address", loginResultBean.getAddress());
		editor.putString("age", loginResultBean.getAge());
		editor.putString("gender", loginResultBean.getGender());
		editor.putString("pwd", loginResultBean.getPwd());
		editor.putString("silenced", loginResultBean.getSilenced());
		editor.putString("licensePlateNum", loginResultBean.getLicensePlateNum());
		editor.commit();
	}
	
	/**
	 * Messages run on the main thread, so every step that touches the views goes through here,
	 * whether it starts from a reply or from a delayed countdown tick.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			
			case 1:// 一秒发送一次
				// Each tick lowers the counter and reposts itself after one second. Starting from
				// 60, the label shows 59 down to 1; the tick that reaches 0 resets the counter to
				// 60 and re-enables the button.
				seconds_remained = seconds_remained - 1;
				if (seconds_remained > 0) {
						tvyanzhengCode.setText(seconds_remained + "秒后重发");
					mHandler.sendEmptyMessageDelayed(1, 1000);
				} else {
					seconds_remained = TIME_REMAINED;
					tvyanzhengCode.setBackgroundResource(R.drawable.corner_5);//倒计时结束后恢复背景
					tvyanzhengCode.setClickable(true);
					
					tvyanzhengCode.setText("发送验证码");
					canSendAgain = true;
				}
				break;
			case 2:
				UserToast.toSetToast(RegisterActivity.this, "此号码已经注册过了！");
				break;
			case 3:
				toGetCode();
				break;
			case 4:
				UserToast.toSetToast(RegisterActivity.this, "验证码发送成功");
				// Message 4 marks the button red and shows the full 60 before the first tick
				// lowers it.
				tvyanzhengCode.setBackgroundResource(R.drawable.corner_5_red);
				tvyanzhengCode.setText(seconds_remained + "秒后重发");
				break;
			case 5:
				regirst();
				break;
			case 6:
				// 进行登录操作
				login();
				break;

			case 7:// 登录成功
				// Message 7 follows a saved login, so the screen closes with the user stored in
				// the application and in preferences.
				finish();
				break;

	
			default:
				break;
			}
		}

		
	};
	
}
