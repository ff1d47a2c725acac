/*
 * Shows one notice: the MainDataBean from the intent supplies the title, the publish time and the
 * ids for a content request, and the reply's HTML is shown in a WebView. The reply reaches
 * initDataNetOnFinish, which stores the HTML in content and signals the handler, and the handler
 * loads the WebView on the main thread and closes the loading dialog opened in onCreate.
 */
package com.garvavia.jincheng.activity;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.example.jwzt_jincheng.R;
import com.garvavia.jincheng.app.BaseActivity;
import com.garvavia.jincheng.app.Configs;
import com.garvavia.jincheng.bean.MainDataBean;
import com.garvavia.jincheng.utils.DialogUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class ShowDetailActivity extends BaseActivity implements View.OnClickListener{

	private View img_back;//返回键
	private TextView tv_manager;//管理按钮
	private TextView tv_title;//标题栏文字
	private TextView tv_titles;//通知标题
	private TextView tv_time;//通知时间
	private WebView wv;
	/**
	 * HTML body from the last reply. initDataNetOnFinish sets it before it sends the message, and
	 * the handler reads it.
	 */
	private String content;
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notice_detail);//获取界面视图
		wv = (WebView)findViewById(R.id.wv);
		wv.getSettings().setJavaScriptEnabled(true);//支持js
        
        wv.getSettings().setBlockNetworkImage(false);//解决图片不显示
		
        // setMixedContentMode exists only from API 21 on, so older devices skip it.
        if (Build.VERSION.SDK_INT >= 21) {
			   wv.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
			  }
		img_back = findViewById(R.id.img_back);//界面上面的返回键
		tv_manager = (TextView) findViewById(R.id.tv_manager);//界面上面的管理按钮
		tv_manager.setVisibility(View.GONE);//管理按钮，设置为不可见
		img_back.setOnClickListener(this);//返回键添加监听事件
		
		tv_title = (TextView) findViewById(R.id.tv_title);//标题栏
		tv_title.setText("通知信息");//设置显示的文字
		tv_titles = (TextView) findViewById(R.id.tv_titles);//通知的标题
		tv_time = (TextView) findViewById(R.id.tv_time);
		
		MainDataBean bean = (MainDataBean) getIntent().getSerializableExtra("bean");
		if (bean != null) {
			String id = bean.getId();
			String nodeId = bean.getNodeid();
			// Fills the notice id and then the node id into Configs.urlGetDiaoBoContent.
			String url = String.format(Configs.urlGetDiaoBoContent, id,nodeId);
			System.out.println("formatformatformat" + url);
			/**
			 * 读取数据，获取数据
			 */
			RequestData(url, "", Configs.noticeDetail, -1);
			
			tv_titles.setText(bean.getName());
			String pubtime = bean.getPubtime();
			// Cuts at the last colon, which drops the seconds: a time ending in 08:15:30 shows as
			// 08:15. The value needs at least one colon, because lastIndexOf returns -1 otherwise
			// and substring throws.
			tv_time.setText(pubtime.substring(0, pubtime.lastIndexOf(":")));
			DialogUtils.showLoadingDialog(this, "", "");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			finish();
			break;
		}
	}

	@Override
	protected void initDataOnSuccess(String content, int type, int what) {
		
	}

	@Override
	protected void initDataOnStart(String content, int type, int what) {
		
	}

	@Override
	protected void initDataOnFailure(String failure, int type, int what) {
		
	}

	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			
			// Both loads run, and the second one, with the raw HTML and an about:blank base,
			// supersedes the first.
			wv.loadData(fmtString(content), "text/html", "utf-8");
			wv.loadDataWithBaseURL("about:blank", content, "text/html", "utf-8",null);
			// The loading dialog from onCreate is dismissed only from this callback.
			wv.setWebViewClient(new WebViewClient(){
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
					DialogUtils.dismisLoadingDialog();
				}
			});
		};
	};
	
	@Override
	protected void initDataNetOnFinish(String content, int type, int what) {
		// Only a non-empty cotent field in a parsable JSON reply reaches the handler; otherwise
		// the WebView stays blank.
		if (!TextUtils.isEmpty(content)) {
			try {
				JSONObject json = new JSONObject(content);
				this.content = json.optString("cotent");
				if (!TextUtils.isEmpty(this.content)) {
					handler.sendEmptyMessage(0);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 对传进来的内容进行URL编码
	 * @param content
	 * @return contentString
	 */
	private String fmtString(String content){
		String contentString = "";
		try {
			// Encodes with UTF-8, so "a b<" becomes "a+b%3C". If the charset were refused, the
			// method would return an empty string.
			contentString=URLEncoder.encode(content,"utf-8");
		} catch (UnsupportedEncodingException e) {
		}
		return contentString;
	}
	
	@Override
	protected void initDataNetOrNoCache(String content, int type, int what) {
		
	}
}
