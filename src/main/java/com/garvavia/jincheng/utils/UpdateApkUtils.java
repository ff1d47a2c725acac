/*
 * Downloads an apk from a URL on a background thread into a fixed file in the public Downloads
 * directory, then opens the package installer. Every ProgressDialog call is posted through a
 * main-looper Handler, since the dialog may only be touched on the UI thread. On success the
 * dialog is dismissed and installation starts. Any IOException dismisses it and shows a failure
 * toast instead.
 */
package com.garvavia.jincheng.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载新版本 apk 到下载目录，进度显示在 ProgressDialog 里，下载完打开安装界面
 */
public class UpdateApkUtils {

	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public UpdateApkUtils(Context context) {
		this.context = context;
	}

	public void startDownloadApkTask(final String path, final ProgressDialog pd) {
		new Thread("apk-download") {
			@Override
			public void run() {
				try {
					final File apk = download(path, pd);
					handler.post(new Runnable() {
						@Override
						public void run() {
							pd.dismiss();
							install(apk);
						}
					});
				} catch (IOException e) {
					e.printStackTrace();
					handler.post(new Runnable() {
						@Override
						public void run() {
							pd.dismiss();
							UserToast.toSetToast(context, "下载失败");
						}
					});
				}
			}
		}.start();
	}

	private File download(String path, final ProgressDialog pd) throws IOException {
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
		dir.mkdirs();
		// The fixed name means each download overwrites the previous file.
		File apk = new File(dir, "jincheng.apk");
		HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(15000);
		try {
			InputStream in = conn.getInputStream();
			try {
				OutputStream out = new FileOutputStream(apk);
				try {
					final int total = conn.getContentLength();
					handler.post(new Runnable() {
						@Override
						public void run() {
							// getContentLength is -1 when the server sends no length, and clamping
							// turns that into a max of 0. Both max and progress are in KB.
							pd.setMax(Math.max(total, 0) / 1024);
						}
					});
					byte[] buf = new byte[8192];
					int done = 0;
					int n;
					while ((n = in.read(buf)) > 0) {
						out.write(buf, 0, n);
						done += n;
						// Progress is copied into a final local for each chunk, because the posted
						// Runnable runs later, after done has moved on.
						final int kb = done / 1024;
						handler.post(new Runnable() {
							@Override
							public void run() {
								pd.setProgress(kb);
							}
						});
					}
				} finally {
					out.close();
				}
			} finally {
				in.close();
			}
		} finally {
			// Disconnecting in the outer finally closes the connection after both streams, even
			// when reading fails.
			conn.disconnect();
		}
		return apk;
	}

	private void install(File apk) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
		// Required when starting an activity from a context that may not be an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
