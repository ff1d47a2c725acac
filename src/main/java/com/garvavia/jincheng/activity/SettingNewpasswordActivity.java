/*
 * Sets a new password using a phone number and code passed in as intent extras. As the user types,
 * both password fields are checked to colour the submit button. On click they are checked again
 * for emptiness, a minimum of six characters and equality, and a request URL is built from the
 * phone, code and password. A response that is a JSON array whose first object carries a message
 * field becomes handler message 0 on success, which opens the login screen, or message 2
 * otherwise.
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class SettingNewpasswordActivity extends BaseActivity implements View.OnClickListener {
	private String phoneNum;
	private String code;
	private TextView tv_modify;
	private EditText et_input,et_reinput;
	private TextView tv_title;
	private TextView tv_manager;
	private ImageView img_back;
	/**
	 * Countdown length in seconds; seconds_remained restarts from this value when it reaches zero.
	 */
	private static final int TIME_REMAINED = 60;
	private int seconds_remained = TIME_REMAINED;
	private boolean canSendAgain = true;
	JCApplication alication;
	private TextView tv_send;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setnewpassword);
		MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
		alication=(JCApplication) getApplication();
		Bundle extras = getIntent().getExtras();
		// Both extras are only stored here and are used later to fill the modify URL.
		phoneNum = extras.getString("phoneNum");
		code = extras.getString("code");
		findView();
	}

	private void findView() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_manager = (TextView) findViewById(R.id.tv_manager);
		img_back = (ImageView) findViewById(R.id.img_back);
		tv_title.setText("找回密码");
		tv_manager.setVisibility(View.GONE);
		img_back.setOnClickListener(this);
		et_input=(EditText) findViewById(R.id.et_input);
		et_reinput=(EditText) findViewById(R.id.et_reinput);
		et_input.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int arg1, int arg2,int arg3) {
				// A password under six characters counts as short. The submit background stays red
				// until both fields reach six.
				isPwdShort = s.length()<6;
				changeColor();
			}
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,int arg2, int arg3) {}
			@Override
			public void afterTextChanged(Editable arg0) {}
		});
		et_reinput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int arg1, int arg2,int arg3) {
				isRePwdShort = s.length()<6;
				changeColor();
			}
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,int arg2, int arg3) {}
			@Override
			public void afterTextChanged(Editable arg0) {}
		});
		tv_modify=(TextView) findViewById(R.id.tv_modify);
		tv_modify.setOnClickListener(this);
	}
	/**
	 * Both flags start true, so the button starts red before any typing.
	 */
	private boolean isPwdShort=true;
	private boolean isRePwdShort = true;
	private void changeColor() {
		if(isPwdShort || isRePwdShort) {
			tv_modify.setBackgroundResource(R.drawable.corner_5_red);
		} else {
			tv_modify.setBackgroundResource(R.drawable.corner_5);
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_modify:
			// Passwords are trimmed before checking, so leading and trailing spaces neither count
			// toward the six characters nor get sent.
			String pwd = et_input.getText().toString().trim();
			if(checkPwd(pwd)) {
				String repwd = et_reinput.getText().toString().trim();
				if(checkPwd(repwd)) {
					if(pwd.equals(repwd)) {
						// The phone number, code and password fill the placeholders of
						// Configs.Url_MODIFY_PWD in that order. url+"get" is passed as a second
						// key for the request.
						String url = String.format(Configs.Url_MODIFY_PWD, phoneNum, code, pwd);
						RequestNoDateCache(url, url+"get", 100, -1);
					} else {
						UserToast.toSetToast(this, "两次输入的密码不一致！");
					}
				}
			}
			break;
		case R.id.img_back:
			finish();
			break;
		default:
			break;
		}
	}
	/**
	 * 检查密码
	 * @param pwd
	 * @return 非法密码false
	 */
	private boolean checkPwd(String pwd) {
		// Returns true only for a non-empty string of at least six characters. Each rejection
		// shows its own toast, so onClick adds no message for these cases.
		boolean  valid = false;
		if(TextUtils.isEmpty(pwd)) {
			UserToast.toSetToast(this, "密码不能为空！");
		} else if(pwd.length() < 6) {
			UserToast.toSetToast(this, "密码长度不能小于6位！");
		} else {
			valid = true;
		}		return valid;
	}

	@Override
	protected void initDataOnSuccess(String result, int handldFlag, int requestCode) {
	}

	@Override
	protected void initDataOnStart(String result, int handldFlag, int requestCode) {
	}

	@Override
	protected void initDataOnFailure(String failure, int handldFlag, int requestCode) {
	}

	@Override
	protected void initDataNetOnFinish(String result, int handldFlag, int requestCode) {
	}
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch(msg.what) {
			case 0:
				UserToast.toSetToast(SettingNewpasswordActivity.this, "修改成功！");
				Intent intent = new Intent(SettingNewpasswordActivity.this,Loginactivity.class);
				startActivity(intent);
				finish();
				break;
			case 1:
				// Counts down once per second by re-posting itself. At zero it restores the send
				// button and resets the counter.
				seconds_remained--;
				if (seconds_remained > 0) {
					tv_send.setText(String.valueOf(seconds_remained) + "秒后重发");
					handler.sendEmptyMessageDelayed(1, 1000);
				} else {
					seconds_remained = TIME_REMAINED;
					tv_send.setBackgroundResource(R.drawable.corner_5);
					tv_send.setClickable(true);
					tv_send.setText("发送验证码");
					canSendAgain = true;
				}
				break;
			case 2:
				UserToast.toSetToast(SettingNewpasswordActivity.this, "修改失败！");
				break;
			default:
				break;
			}
		};
	};
	@Override
	protected void initDataNetOrNoCache(String result, int handldFlag, int requestCode) {
		System.out.println(result);
		// Success depends only on an exact match of the first object's message text. Any other
		// text, or a null result, sends message 2, while malformed JSON is only logged and sends
		// nothing.
		if(result != null) {
			try {
				String message=((JSONObject) new JSONArray(result).get(0)).getString("message");
				if(message.equals("修改成功")) {
					handler.sendEmptyMessage(0);
				}else {
					handler.sendEmptyMessage(2);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			handler.sendEmptyMessage(2);
		}
	}
}
