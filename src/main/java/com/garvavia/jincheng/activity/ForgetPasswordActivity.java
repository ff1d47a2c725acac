/*
 * Runs the forgot-password screen: the user enters a phone number, the number is checked as
 * registered, a verification code is requested, and the entered code is checked before moving to
 * the new-password screen. Each step is a network request whose reply arrives in
 * initDataNetOrNoCache, keyed by the id passed to RequestNoDateCache. Replies post messages to the
 * handler, which shows toasts, runs the resend countdown and opens the next screen. The flags
 * canSendAgain and isCodeSent are shared between click handling, text watchers and replies, and
 * gate the resend button and the verify step.
 */
package com.garvavia.jincheng.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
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
import com.garvavia.jincheng.app.BaseActivity;
import com.garvavia.jincheng.app.Configs;
import com.garvavia.jincheng.app.JCApplication;
import com.garvavia.jincheng.utils.UserToast;
import com.umeng.analytics.MobclickAgent;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class ForgetPasswordActivity extends BaseActivity implements View.OnClickListener{
	private EditText edit_phone,et_code;
	private TextView tv_name,tv_send,tv_manager,tv_backLogin,tv_modify;
	private ImageView iv_back;
	private String textphone;
	/**
	 * Starting value of the resend countdown, in handler ticks of one second each.
	 */
	private static final int TIME_REMAINED = 60;
	JCApplication alication;
	/**
	 * Cleared when a code is sent successfully and set again when the countdown ends; it blocks
	 * both the registration check and the send request.
	 */
	private boolean canSendAgain = true;
	/**
	 * Set only on a successful send reply; the verify button stays disabled until then, and it is
	 * never cleared again.
	 */
	private boolean isCodeSent;
	private static final int  IS_CODE_RIGHT=900;
	private static final int SEND_VERIFY_CODE = 800;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forgetpas);
		MobclickAgent.setScenarioType(ForgetPasswordActivity.this,
				MobclickAgent.EScenarioType.E_UM_NORMAL);
		alication = (JCApplication) this.getApplication();
		findView();

	}

	/**
	 * Read and decremented only by handler message 1, and shown by message 4.
	 */
	private int seconds_remained = TIME_REMAINED;
	/**
	 * Created on the main thread, so its messages also run there and may touch views.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Each tick shows the current value, schedules the next tick and then decrements,
				// so 60 is shown, then 59, and so on.
				if(seconds_remained > 0){
					tv_send.setText(seconds_remained + "秒后重发");
					handler.sendEmptyMessageDelayed(1, 1000);
				}else{
					// At zero the countdown stops rescheduling, restores the button and re-enables
					// sending.
					seconds_remained = TIME_REMAINED;
					tv_send.setBackgroundResource(R.drawable.corner_5);
					tv_send.setClickable(true);
					tv_send.setText("发送验证码");
					canSendAgain = true;
				}
				seconds_remained--;
				break;
			// Posted only after the registration check reports the number as already registered.
			case 2:
				toGetCode();
				break;
			case 3:
				UserToast.toSetToast(ForgetPasswordActivity.this, "此号码尚未注册！");
				break;
			case 4:
				UserToast.toSetToast(ForgetPasswordActivity.this, "验证码发送成功,请您注意查收");
				tv_send.setBackgroundResource(R.drawable.corner_5_red);
				tv_send.setText(seconds_remained + "秒后重发");
				break;
			case 5:
				// Posted only when the code check reply is neither of the two known failure
				// messages; the phone and code are passed on for the reset request.
				Intent intent=new Intent(ForgetPasswordActivity.this,SettingNewpasswordActivity.class);
				Bundle mBundle=new Bundle();
				String code=et_code.getText().toString().trim();
				mBundle.putString("phoneNum", textphone);
				mBundle.putString("code",code);
				intent.putExtras(mBundle);
				startActivity(intent);
				finish();
				break;
			case 6:
				UserToast.toSetToast(ForgetPasswordActivity.this, "两次发送时间间隔太短，请稍后再试");
				break;
			case 7:
				UserToast.toSetToast(ForgetPasswordActivity.this, "验证码发送失败");
			default:
				break;
			}
		}
	};

	/**
	 * Second stage of sending: it re-validates the number, then requests the code only if the
	 * countdown is not running.
	 */
	private void toGetCode() {
		textphone = edit_phone.getText().toString();
		if (null == textphone || textphone.equals("")) {
			UserToast.toSetToast(this, "手机号不能为空！");
		} else {
			if (!isMobileNO(textphone)) {
				UserToast.toSetToast(this, "请输入正确的手机号码!");
			} else {
				System.out.println("手机号" + textphone);
				if (canSendAgain) {
					String url = Configs.Url_send_identify_code_forget
							+ textphone;
					RequestNoDateCache(url, url + "get",
							SEND_VERIFY_CODE, -1);
				}
			}
		}
	}

	/**
	 * Binds the views and attaches click listeners and watchers; it must run after setContentView
	 * in onCreate.
	 */
	private void findView() {
		iv_back=(ImageView) findViewById(R.id.img_back);
		tv_name=(TextView) findViewById(R.id.tv_title);
		tv_manager=(TextView) findViewById(R.id.tv_manager);
		tv_manager.setVisibility(View.GONE);
		tv_name.setText("忘记密码");
		iv_back.setOnClickListener(this);
		tv_send=(TextView) findViewById(R.id.tv_send);
		tv_send.setOnClickListener(this);
		edit_phone=(EditText) findViewById(R.id.et_phone_num);
		et_code=(EditText) findViewById(R.id.et_code);
		tv_modify=(TextView) findViewById(R.id.tv_modify);
		tv_modify.setOnClickListener(this);
		tv_backLogin=(TextView) findViewById(R.id.tv_backLogin);
		tv_backLogin.setOnClickListener(this);
		edit_phone.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s,
									  int start,
									  int before,
									  int count) {
				// Highlights the send button only for an 11-character input while sending is
				// allowed; the regex check still runs on click.
				tv_send.setBackgroundResource((s.length()==11)&&(canSendAgain==true) ? R.drawable.yuanjiaoyellow : R.drawable.corner_5_red);
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
										  int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {

			}
		});
		et_code.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s,
									  int start,
									  int before,
									  int count) {
				// Both a sent code and a non-empty code field are needed to highlight the verify
				// button.
				if (isCodeSent&&(s.length()!=0)) {
					tv_modify.setBackgroundResource(R.drawable.corner_5);
				}else {
					tv_modify.setBackgroundResource(R.drawable.corner_5_red);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
										  int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {

			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_send:
				// Clicks during the countdown do nothing; otherwise it first asks whether the
				// number is registered, using id 100.
				if (canSendAgain) {
					textphone = edit_phone.getText().toString().trim();
					if (!isMobileNO(textphone)) {
						UserToast.toSetToast(this, "请输入正确的手机号码");
						return;
					}
					String url = Configs.Url_IS_PHONE_REGISTERED + textphone;
					RequestNoDateCache(url, url + "get", 100, -1);
				}
				break;
			case R.id.tv_modify:
				textphone = edit_phone.getText().toString().trim();
				if (!isMobileNO(textphone)) {
					UserToast.toSetToast(this, "请输入正确的手机号码");
					return;
				}else {
					// Without a prior successful send, the code is not checked on the server.
					if (isCodeSent) {
						String code = et_code.getText().toString().trim();
						if (TextUtils.isEmpty(code)) {
							UserToast.toSetToast(this, "请先输入验证码！");
							return;
						} else {
							// The URL template is filled with the phone number first and the code
							// second.
							String url = String.format(Configs.Url_is_code_right, textphone, code);
							RequestNoDateCache(url, url + "get", IS_CODE_RIGHT, -1);
						}

					}else {
						UserToast.toSetToast(this, "请先发送验证码！");
					}
				}
				break;
			case R.id.tv_backLogin:
				finish();
				break;
			case R.id.img_back:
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
		// For example, "13812345678" matches: a leading 1, then 3, then nine digits, for 11
		// characters in total.
		String telRegex = "^1[3|4|5|6|7|8|9]\\d{9}$";//第1位为1,第2位为3到9中的一个,后面是9位0～9的数字
		return Pattern.matches(telRegex, mobiles);

	}
	@Override
	protected void initDataOnSuccess(String result, int techid, int biaoshi) {
	}

	@Override
	protected void initDataOnStart(String result, int techid, int biaoshi) {
		
	}

	@Override
	protected void initDataOnFailure(String result, int techid, int biaoshi) {
		
	}

	@Override
	protected void initDataNetOnFinish(String result, int techid, int biaoshi) {
		
	}

	/**
	 * Routes each reply by techid: 100 is the registration check, SEND_VERIFY_CODE the send
	 * request and IS_CODE_RIGHT the code check.
	 */
	@Override
	protected void initDataNetOrNoCache(String result, int techid, int biaoshi) {
		/**
		 * 判断手机号是否已经注册过
		 */
		if (techid == 100) {
			if (result != null) {
				try {
					JSONArray array = new JSONArray(result);
					// Each reply is read as a JSON array whose first object carries a "message"
					// string; parse errors are only printed.
					JSONObject object = (JSONObject)array.get(0);
					String message = object.getString("message");
					// Any message other than the exact "already registered" text is treated as an
					// unregistered number.
					if (("已经注册过了").equals(message)) {
						handler.sendEmptyMessage(2);
					} else {
						handler.sendEmptyMessage(3);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
		}else if (SEND_VERIFY_CODE == techid) {
			System.out.println("忘记密码返回的结果是"+result);
			System.out.println("result===!"+result);
			try {
				JSONArray jay = new JSONArray(result);
				JSONObject obj = (JSONObject)jay.get(0);
				String message=obj.getString("message");
				if(message.equals("发送成功")) {
					isCodeSent=true;//验证码已发送标识符
					handler.sendEmptyMessage(4);
					// The button is disabled and the pending tick is removed before scheduling a
					// new one, so only one countdown runs.
					tv_send.setClickable(false);
					handler.removeMessages(1);// 先清除再发送，防止出现两条发送信息
					handler.sendEmptyMessageDelayed(1, 1000);// 倒计时
					canSendAgain = false;
					String codes = et_code.getText().toString().trim();
					// The code may already have been typed before the reply, so the verify button
					// is highlighted here as well as in its watcher.
					if(codes.length()!=0) {
						tv_modify.setBackgroundResource(R.drawable.corner_5);
					}
				}else if ("两次发送时间间隔太短，请稍后再试。".equals(message)) {
					handler.sendEmptyMessage(6);
				} else {
					handler.sendEmptyMessage(7);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else if (IS_CODE_RIGHT == techid) {//验证验证码是否正确
			System.out.println("验证码是否正确======"+result);
			try {
				JSONArray jay = new JSONArray(result);
				JSONObject obj = (JSONObject)jay.get(0);
				String message=obj.getString("message");
				// Only these two exact texts count as failures; every other message moves on to
				// the next screen.
				if(message.equals("验证失败，验证码不正确")) {
					UserToast.toSetToast(this, "验证失败，验证码不正确");
				} else if ("验证失败，验证码已过期".equals(message)) {
					UserToast.toSetToast(this, "验证失败，验证码已过期");
				} else {
					handler.sendEmptyMessage(5);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
