package com.garvavia.download.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

/**
 * 从文件读取图片
 */
public class BitmapUtils {

	/** 压缩后的长边不超过此值 */
	private static final int MAX_SIDE = 800;

	/** 读取文件中的图片，文件不存在或不是图片时返回 null */
	public static Bitmap getSDCardToBitmap(String path) {
		if (path == null || !new File(path).isFile()) {
			return null;
		}
		return BitmapFactory.decodeFile(path);
	}

	/** 压缩读取：按 2 的倍数缩小，使长边不超过 MAX_SIDE */
	public static Bitmap yasuoimg(String path) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int side = Math.max(opts.outWidth, opts.outHeight);
		int sample = 1;
		while (side / sample > MAX_SIDE) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, opts);
	}
}
