/*
 * Lists the signed-in user's uploaded videos, fetched as JSON from Configs.myUploadUrl and fetched
 * again on every onResume. mList and listSelect are parallel lists, where index i of listSelect
 * holds the selection flag for upload i. The network callback fills both lists and posts message
 * 0, so initView builds a new adapter from them. Manage mode switches the adapter with setBiaoshi
 * and shows the delete bar. A confirmed delete sends the selected IDs to the server and then loads
 * the list again.
 */
package com.garvavia.jincheng.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.example.jwzt_jincheng.R;
import com.garvavia.jincheng.adapter.MyUploadAdapter;
import com.garvavia.jincheng.app.Configs;
import com.garvavia.jincheng.app.JCApplication;
import com.garvavia.jincheng.bean.MyUploadBean;
import com.garvavia.jincheng.bean.SelectBean;
import com.garvavia.jincheng.inteface.ConfirmAndCanncelInterface;
import com.garvavia.jincheng.topnewgrid.bean.UserBean;
import com.garvavia.jincheng.upload.EditActivity;
import com.garvavia.jincheng.utils.DialogUtils;
import com.garvavia.jincheng.utils.UserToast;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class MyFrequeencyActivity extends Activity implements
		View.OnClickListener, ConfirmAndCanncelInterface {
	private ImageView img_back;
	private TextView tv_title;
	private TextView tv_manager;
	private ListView lv_myUpload;
	/**
	 * Must keep the same length and order as listSelect, since rows and their flags are matched by
	 * index.
	 */
	private List<MyUploadBean> mList;
	private List<SelectBean> listSelect;
	private MyUploadAdapter adapter;
	private boolean isCanncel;
	private TextView tv_upload;
	private RelativeLayout rl_delete;
	private TextView tv_quanxuan;
	private boolean isQuanXuan; // 表示全选或取消全选
	private TextView tv_delete;

	/**
	 * Message 0, posted after a load, rebuilds the adapter from mList and listSelect.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				initView();
				break;

			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myfrequeen);
		mList = new ArrayList<MyUploadBean>();
		// Both lists exist before any load, but the adapter stays null until the first load ends,
		// which is why the manage button checks for null.
		listSelect = new ArrayList<SelectBean>();
		findView();
	}

	private void findView() {
		img_back = (ImageView) findViewById(R.id.img_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_manager = (TextView) findViewById(R.id.tv_manager);
		lv_myUpload = (ListView) findViewById(R.id.lv_myUpload);
		tv_upload = (TextView) findViewById(R.id.tv_upload);
		rl_delete = (RelativeLayout) findViewById(R.id.rl_delete);
		tv_quanxuan = (TextView) findViewById(R.id.tv_quanxuan);
		tv_delete = (TextView) findViewById(R.id.tv_delete);

		tv_title.setText("我的自频道");
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.delete);
		SpannableString spannableString = new SpannableString("icon");
		ImageSpan imageSpan = new ImageSpan(this, bitmap);
		spannableString.setSpan(imageSpan, 0, 4,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv_manager.setText(spannableString);

		lv_myUpload.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Taps toggle the row's flag in either mode; the adapter draws the change on
				// refresh.
				SelectBean selectBean = listSelect.get(position);
				boolean isTrue = selectBean.isSelect();
				selectBean.setSelect(!isTrue);
				adapter.notifyDataSetChanged();
			}
		});

		img_back.setOnClickListener(this);
		tv_manager.setOnClickListener(this);
		tv_upload.setOnClickListener(this); // 上传
		tv_quanxuan.setOnClickListener(this); // 类似全选这个按钮
		tv_delete.setOnClickListener(this);// 删除
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 每次回到这里都重新读取，刚上传的也能看到
		initData();
	}

	private void initData() {
		UserBean userBean = ((JCApplication) getApplication()).getUserBean();
		// With no signed-in user nothing is requested and the list stays as it was.
		if (userBean == null) {
			return;
		}
		String url = String.format(Configs.myUploadUrl, userBean.getUserID());
		new AsyncHttpClient().get(url, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] responseBody) {
				List<MyUploadBean> list;
				try {
					// UTF-8 is a charset every Java platform must support, so this catch does not
					// run in practice.
					list = JSON.parseArray(new String(responseBody, "utf-8"), MyUploadBean.class);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					return;
				}
				// Both lists are cleared first so that the reload on each onResume does not
				// duplicate rows.
				mList.clear();
				listSelect.clear();
				for (int i = 0; i < list.size(); i++) {
					MyUploadBean bean = list.get(i);
					mList.add(bean);

					// Every row gets a new SelectBean, so selections made before the reload are
					// not kept.
					SelectBean selectBean = new SelectBean();
					listSelect.add(selectBean);
				}
				mHandler.sendEmptyMessage(0);
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				UserToast.toSetToast(MyFrequeencyActivity.this, "获取我的上传失败");
			}
		});
	}

	private void initView() {
		adapter = new MyUploadAdapter(MyFrequeencyActivity.this, mList,
				listSelect);
		lv_myUpload.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			finish();
			break;
		case R.id.tv_quanxuan: // 点击全选或取消全选
			// isQuanXuan flips on each tap. Both loops run up to mList.size() but index
			// listSelect, which has the same length after a load.
			if (isQuanXuan) { // 点击了取消全选
				for (int i = 0; i < mList.size(); i++) {
					SelectBean selectBean = listSelect.get(i);
					selectBean.setSelect(false);
				}
				adapter.notifyDataSetChanged();
				tv_quanxuan.setText("全选");
				isQuanXuan = false;
			} else { // 点击了全选
				for (int i = 0; i < mList.size(); i++) {
					SelectBean selectBean = listSelect.get(i);
					selectBean.setSelect(true);
				}
				adapter.notifyDataSetChanged();
				tv_quanxuan.setText("取消全选");
				isQuanXuan = true;
			}
			break;
		case R.id.tv_delete:// 弹出删除确认框
			DialogUtils.showDeleteDialog("确定删除吗", this, this);
			break;
		case R.id.tv_upload:// 上传
			// When the upload screen closes, onResume loads the list again, so the new upload
			// shows up.
			Intent intent = new Intent(this, EditActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_manager: // 管理按钮和取消按钮
			if (isCanncel) { // 点击了取消按钮
				if (adapter != null) {
					// 2 is passed when leaving manage mode and 1 when entering it; the adapter
					// draws its rows by this value.
					adapter.setBiaoshi(2);
					adapter.notifyDataSetChanged();
					Bitmap bitmap = BitmapFactory.decodeResource(
							getResources(), R.drawable.delete);
					SpannableString spannableString = new SpannableString(
							"icon");
					ImageSpan imageSpan = new ImageSpan(this, bitmap);
					spannableString.setSpan(imageSpan, 0, 4,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					tv_manager.setText(spannableString);

					// 清空已选中待删除的数据
					JCApplication.getShanchuList().clear();

					// Every flag is cleared so that leaving manage mode leaves nothing selected.
					for (int i = 0; i < mList.size(); i++) {
						SelectBean selectBean = listSelect.get(i);
						selectBean.setSelect(false);
					}
					adapter.notifyDataSetChanged();
					
					tv_quanxuan.setText("全选");

					rl_delete.setVisibility(View.GONE);
					tv_upload.setVisibility(View.VISIBLE);
					isCanncel = false;
				}
			} else { // 点击了管理按钮
				if (adapter != null) {
					adapter.setBiaoshi(1);
					adapter.notifyDataSetChanged();
					tv_manager.setText("取消");
					rl_delete.setVisibility(View.VISIBLE);
					tv_upload.setVisibility(View.GONE);
					isCanncel = true;
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void setConfirm() {
		// 选中的上传拼成逗号隔开的 ID 交给服务器删除，提示服务器的回答，删成功就退出管理，再重新读取
		StringBuilder ids = new StringBuilder();
		// The IDs of the selected rows are joined with commas and no leading comma: with rows 0
		// and 2 selected and IDs 7 and 9, ids becomes "7,9".
		for (int i = 0; i < mList.size(); i++) {
			if (listSelect.get(i).isSelect()) {
				ids.append(ids.length() == 0 ? "" : ",").append(mList.get(i).getId());
			}
		}
		// With nothing selected no request is sent.
		if (ids.length() == 0) {
			UserToast.toSetToast(this, "您还没有选择要删除的视频");
			return;
		}
		UserBean userBean = ((JCApplication) getApplication()).getUserBean();
		String url = String.format(Configs.deleteUploadUrl, userBean.getUserID(), ids);
		new AsyncHttpClient().get(url, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] responseBody) {
				// The server's reply is parsed as a JSON object, and its "message" is shown
				// whatever the result.
				JSONObject result = JSON.parseObject(responseBody, JSONObject.class);
				UserToast.toSetToast(MyFrequeencyActivity.this, result.getString("message"));
				// With status "1" while still in manage mode, calling onClick with tv_manager runs
				// the cancel branch and leaves manage mode.
				if (isCanncel && "1".equals(result.getString("status"))) {
					onClick(tv_manager);
				}
				// The list is loaded again after any reply, so deleted uploads drop out.
				initData();
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				// On a request failure the selections and manage mode stay as they were.
				UserToast.toSetToast(MyFrequeencyActivity.this, "删除失败");
			}
		});
	}

	@Override
	public void setCancell() {
	}
}
