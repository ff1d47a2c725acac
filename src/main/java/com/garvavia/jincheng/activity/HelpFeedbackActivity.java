/*
 * Collects a free-text opinion, shows how many of 200 characters remain, and on submit URL-encodes
 * the trimmed text into the feedback URL template and sends it with RequestData. The reply arrives
 * in initDataNetOnFinish, which reads it as a JSON array and compares the first object's "message"
 * field with a fixed success text. On a match, the handler shows a toast, clears the field, resets
 * the counter and closes the screen. The other request callbacks do nothing here, apart from the
 * no-cache one printing the reply.
 */
package com.garvavia.jincheng.activity;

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
import com.garvavia.download.utils.UserToast;
import com.garvavia.jincheng.app.BaseActivity;
import com.garvavia.jincheng.app.Configs;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 意见反馈
 */
public class HelpFeedbackActivity extends BaseActivity implements View.OnClickListener {

	private TextView tv_manager;
	private TextView tv_title;
	private EditText et_opinion;
	private TextView tv_surplus;
	private ImageView img_back;
	private TextView tv_commit;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		findView();
	}

	private void findView() {
		img_back = (ImageView) findViewById(R.id.img_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_manager = (TextView) findViewById(R.id.tv_manager);
		et_opinion = (EditText) findViewById(R.id.et_opinion);
		tv_surplus = (TextView) findViewById(R.id.tv_surplus);
		tv_commit = (TextView) findViewById(R.id.tv_commit);
		tv_manager.setVisibility(View.GONE);
		tv_title.setText("帮助反馈");

		img_back.setOnClickListener(this);
		tv_commit.setOnClickListener(this);
		et_opinion.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
				String content = et_opinion.getText().toString();
				int len=content.length();
				// The count comes from the whole field on every change, not from the callback's
				// arguments. For example, 37 typed characters show 163.
				tv_surplus.setText("您还可以输入"+(200-len)+"字");
				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			finish();
			break;

		case R.id.tv_commit:
			// Trimming means whitespace-only input counts as empty, so the click sends nothing and
			// shows nothing.
			String opinion = et_opinion.getText().toString().trim();
			if (!TextUtils.isEmpty(opinion)) {
				try {
					// Encoding keeps Chinese text, spaces and symbols intact inside the query
					// string. UTF-8 is a charset every Java platform must support, so the catch is
					// not expected to run.
					String opinionFeedback = URLEncoder.encode(opinion, "UTF-8");
					// Configs.Url_feedback is a format template whose placeholder receives the
					// encoded text.
					String urlFeedback = String.format(Configs.Url_feedback, opinionFeedback);
					// The URL plus "get" is passed as the second argument, with code 1.
					RequestData(urlFeedback, urlFeedback + "get" , 1, -1);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				
			}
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
		
	}

	@Override
	protected void initDataNetOnFinish(String result, int code, int biaoshi) {
		System.out.println(result);
		if (!TextUtils.isEmpty(result)) {
			try {
				// Only the first element's "message" is checked. Any other message, or a reply
				// that is not a JSON array, leaves the screen open with no notice to the user.
				JSONArray json = new JSONArray(result);
				JSONObject obj = json.optJSONObject(0);
				
				String message = obj.optString("message");
				if (message.equals("数据正常")) {
					// The success steps are queued on the handler rather than run inline in this
					// callback.
					handler.sendEmptyMessage(0);
				}
				
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void initDataNetOrNoCache(String result, int code, int biaoshi) {
		System.out.println(result);
	}
	
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			UserToast.toSetToast(HelpFeedbackActivity.this, "提交成功");
			et_opinion.setText("");
			// The counter is reset to the full 200 before the activity finishes.
			tv_surplus.setText("您还可以输入200字");
			finish();
		}
		
	};

}
