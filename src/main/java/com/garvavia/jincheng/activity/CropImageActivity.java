package com.garvavia.jincheng.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.example.jwzt_jincheng.R;
import com.garvavia.download.utils.BitmapUtils;
import com.garvavia.jincheng.app.Configs;
import com.garvavia.jincheng.utils.UserToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 裁剪头像：显示 Configs.bitmap（没有时读 intent 的 filePath），确定时取中间的正方形，
 * 缩到不超过 HEAD_SIDE，存成 jpg，路径放进 Configs.filePath 供个人信息页上传
 */
public class CropImageActivity extends Activity implements View.OnClickListener {

	private static final int HEAD_SIDE = 300;

	private Bitmap bitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_crop_image);
		bitmap = Configs.bitmap;
		if (bitmap == null) {
			bitmap = BitmapUtils.yasuoimg(getIntent().getStringExtra("filePath"));
		}
		((ImageView) findViewById(R.id.img_crop)).setImageBitmap(bitmap);
		findViewById(R.id.tv_crop_cancel).setOnClickListener(this);
		findViewById(R.id.tv_crop_ok).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_crop_ok) {
			if (bitmap == null) {
				UserToast.toSetToast(this, "图片读取失败");
				return;
			}
			int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
			Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2,
					(bitmap.getHeight() - side) / 2, side, side);
			if (side > HEAD_SIDE) {
				square = Bitmap.createScaledBitmap(square, HEAD_SIDE, HEAD_SIDE, true);
			}
			File file = new File(getCacheDir(), "head_" + System.currentTimeMillis() + ".jpg");
			try {
				OutputStream out = new FileOutputStream(file);
				try {
					square.compress(Bitmap.CompressFormat.JPEG, 90, out);
				} finally {
					out.close();
				}
			} catch (IOException e) {
				UserToast.toSetToast(this, "图片保存失败");
				return;
			}
			Configs.filePath = file.getAbsolutePath();
			setResult(RESULT_OK);
		}
		Configs.bitmap = null;
		finish();
	}
}
