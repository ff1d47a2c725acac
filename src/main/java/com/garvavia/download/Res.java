package com.garvavia.download;

import android.content.Context;

/**
 * 下载模块的资源入口：保存应用级 Context（单例）。MyDownloadActivity 进入时先建好它。
 */
public class Res {
	private static Res instance;
	private final Context context;

	private Res(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized Res getInstance(Context context) {
		if (instance == null || instance.context != context.getApplicationContext()) {
			instance = new Res(context);
		}
		return instance;
	}
}
