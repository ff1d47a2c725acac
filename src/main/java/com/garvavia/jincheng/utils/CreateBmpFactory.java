/*
 * Launches the camera or the gallery from the given activity and later turns the result into an
 * image file path. OpenCamera stores the target path in cameraPath before starting the camera, so
 * getBitmapFilePath for request code 3 must be called on the same instance. Any request code other
 * than 3 is handled as a gallery result resolved from the returned URI.
 */
package com.garvavia.jincheng.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.garvavia.download.utils.BitmapUtils;

import java.io.File;

/**
 * 取图片：打开相机（请求码 3，照片存到 DCIM 下的文件）或相册（请求码 4），
 * 在 onActivityResult 里取得图片文件的路径
 */
public class CreateBmpFactory {

	private static final int REQUEST_CAMERA = 3;
	private static final int REQUEST_GALLERY = 4;

	private final Context context;
	private final Activity activity;
	private String cameraPath;

	public CreateBmpFactory(Context context, Activity activity) {
		this.context = context;
		this.activity = activity;
	}

	public void OpenCamera() {
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
		dir.mkdirs();
		// The millisecond timestamp in the name gives each shot its own file.
		File file = new File(dir, "jincheng_" + System.currentTimeMillis() + ".jpg");
		cameraPath = file.getAbsolutePath();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		activity.startActivityForResult(intent, REQUEST_CAMERA);
	}

	public void OpenGallery() {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		activity.startActivityForResult(intent, REQUEST_GALLERY);
	}

	/** 拍照时为照片文件的路径；相册时为所选图片的路径，取消或取不到时为 null */
	public String getBitmapFilePath(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_CAMERA) {
			// The camera writes into the EXTRA_OUTPUT file and returns no data, so the stored path
			// is returned without looking at resultCode or data. It is null if OpenCamera was
			// never called on this instance.
			return cameraPath;
		}
		if (resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
			return null;
		}
		Uri uri = data.getData();
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		String[] column = { MediaStore.Images.Media.DATA };
		// Content URIs are resolved to a file path through the DATA column. A null cursor or an
		// empty result gives null.
		Cursor cursor = context.getContentResolver().query(uri, column, null, null, null);
		if (cursor == null) {
			return null;
		}
		try {
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}

	/** 按比例缩小读取图片 */
	public Bitmap getBitmapByOpt(String path) {
		return BitmapUtils.yasuoimg(path);
	}
}
