/*
 * Screen for sending one video or photo, with a title and optional content, to Configs.uploadUrl.
 * Tapping the video or photo button launches a system picker. onActivityResult resolves the result
 * to a local File, records the matching type code and shows a preview. The publish button calls
 * upload, which needs a logged-in user from the application object, a picked file and a non-empty
 * title, checked in that order, before it posts a multipart request. The file and type fields are
 * shared between picking and uploading, and a later pick replaces the earlier one.
 */
package com.garvavia.jincheng.upload;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.example.jwzt_jincheng.R;
import com.garvavia.jincheng.activity.Loginactivity;
import com.garvavia.jincheng.app.Configs;
import com.garvavia.jincheng.app.JCApplication;
import com.garvavia.jincheng.topnewgrid.bean.UserBean;
import com.garvavia.jincheng.utils.DialogUtils;
import com.garvavia.jincheng.utils.UserToast;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

import org.apache.http.Header;

/**
 * 拍客上传：选一段视频或一张图片，填上标题和内容，传到台里，上传的出现在拍客的网友视频里。
 * 要先登录（没登录时提示并打开登录页）；没选文件、没填标题时只提示，不上传。
 */
public class EditActivity extends Activity implements View.OnClickListener {

	/**
	 * Request codes passed to the picker and used later to tell which kind of file came back.
	 */
	private static final int PICK_VIDEO = 1;
	private static final int PICK_PHOTO = 2;

	private ImageView img_back;
	private TextView tv_title;
	private TextView tv_manager;
	private EditText et_title;
	private EditText et_content;
	private TextView tv_video;
	private TextView tv_photo;
	private TextView tv_file;
	private ImageView img_preview;

	/** 选中的文件和它的类型：1 视频，2 图片 */
	private File file;
	/**
	 * Sent as the type form field. It stays null until a pick succeeds, which upload covers by
	 * checking file first.
	 */
	private String type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit);
		img_back = (ImageView) findViewById(R.id.img_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_manager = (TextView) findViewById(R.id.tv_manager);
		et_title = (EditText) findViewById(R.id.et_title);
		et_content = (EditText) findViewById(R.id.et_content);
		tv_video = (TextView) findViewById(R.id.tv_video);
		tv_photo = (TextView) findViewById(R.id.tv_photo);
		tv_file = (TextView) findViewById(R.id.tv_file);
		img_preview = (ImageView) findViewById(R.id.img_preview);

		tv_title.setText("我要上传");
		tv_manager.setText("发布");
		img_back.setOnClickListener(this);
		tv_manager.setOnClickListener(this);
		tv_video.setOnClickListener(this);
		tv_photo.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			finish();
			break;
		case R.id.tv_video:
			// The MIME type limits what the picker offers. The request code comes back in
			// onActivityResult.
			pick("video/*", PICK_VIDEO);
			break;
		case R.id.tv_photo:
			pick("image/*", PICK_PHOTO);
			break;
		case R.id.tv_manager:
			upload();
			break;
		default:
			break;
		}
	}

	private void pick(String mimeType, int requestCode) {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType(mimeType);
		startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker, or one returning no URI, leaves the previous selection untouched.
		if (resultCode != RESULT_OK || data == null || data.getData() == null) {
			return;
		}
		File picked = toFile(data.getData());
		if (picked == null) {
			UserToast.toSetToast(this, "读取文件失败");
			return;
		}
		file = picked;
		// Any request code other than PICK_VIDEO is treated as a photo, giving type "2".
		type = requestCode == PICK_VIDEO ? "1" : "2";
		tv_file.setText(file.getName());
		// A video gets a mini-kind frame thumbnail and a photo is decoded whole. Either result may
		// be null, which leaves the preview empty.
		Bitmap preview = requestCode == PICK_VIDEO ? ThumbnailUtils.createVideoThumbnail(
				file.getPath(), MediaStore.Images.Thumbnails.MINI_KIND) : BitmapFactory.decodeFile(file.getPath());
		img_preview.setImageBitmap(preview);
	}

	/** 选中的文件：file: 地址直接用，别的（content:）复制到缓存目录 */
	private File toFile(Uri uri) {
		// A file: URI already names a path on disk, so no copy is needed.
		if ("file".equals(uri.getScheme())) {
			return new File(uri.getPath());
		}
		// getName keeps only the final part of the last segment, so the copy always lands directly
		// in the cache directory. An earlier copy with the same name is overwritten.
		String name = uri.getLastPathSegment() == null ? "upload" : new File(uri.getLastPathSegment()).getName();
		File out = new File(getCacheDir(), name);
		try {
			InputStream in = getContentResolver().openInputStream(uri);
			try {
				OutputStream os = new FileOutputStream(out);
				try {
					byte[] buf = new byte[8192];
					int n;
					// Copies in 8 KB chunks until read signals end of stream with -1.
					while ((n = in.read(buf)) > 0) {
						os.write(buf, 0, n);
					}
				} finally {
					os.close();
				}
			} finally {
				in.close();
			}
			return out;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} catch (RuntimeException e) {
			e.printStackTrace();
			return null;
		}
	}

	private void upload() {
		UserBean userBean = ((JCApplication) getApplication()).getUserBean();
		// With no logged-in user, nothing is sent and the login screen opens instead.
		if (userBean == null) {
			UserToast.toSetToast(this, "请先登录");
			startActivity(new Intent(this, Loginactivity.class));
			return;
		}
		if (file == null) {
			UserToast.toSetToast(this, "请选择视频或图片");
			return;
		}
		String title = et_title.getText().toString().trim();
		if (TextUtils.isEmpty(title)) {
			UserToast.toSetToast(this, "请输入标题");
			return;
		}
		RequestParams params = new RequestParams();
		params.put("userId", userBean.getUserID());
		params.put("title", title);
		params.put("content", et_content.getText().toString().trim());
		params.put("type", type);
		try {
			// put(File) throws FileNotFoundException when the file no longer exists, for instance
			// if a cached copy was removed.
			params.put("file", file);
		} catch (FileNotFoundException e) {
			UserToast.toSetToast(this, "读取文件失败");
			return;
		}
		DialogUtils.showLoadingDialog(this, "", "");
		// Disabled until a callback runs, so a second tap cannot start a duplicate upload. Both
		// callbacks dismiss the dialog and re-enable the button.
		tv_manager.setEnabled(false);
		new AsyncHttpClient().post(Configs.uploadUrl, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				DialogUtils.dismisLoadingDialog();
				tv_manager.setEnabled(true);
				JSONObject result;
				try {
					// The body is expected to be a JSON object with message and status fields.
					result = JSON.parseObject(new String(responseBody, "utf-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					return;
				}
				UserToast.toSetToast(EditActivity.this, result.getString("message"));
				// Only status "1" closes the screen. Any other status keeps the form filled so the
				// user can retry after reading the message.
				if ("1".equals(result.getString("status"))) {
					finish();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				DialogUtils.dismisLoadingDialog();
				tv_manager.setEnabled(true);
				UserToast.toSetToast(EditActivity.this, "上传失败，请稍后再试");
			}
		});
	}
}
