/*
 * Static helpers for the player: the screen width from the default display, and time labels.
 */
package com.garvavia.library.mediaplayer;

import android.app.Activity;
import android.util.DisplayMetrics;

import java.util.Locale;

/**
 * 播放器用到的小工具：屏幕宽度、播放时间的显示
 */
public class SuperPlayerUtils {

	/** 屏幕宽度（像素） */
	public static int getScreenWidth(Activity activity) {
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		return metrics.widthPixels;
	}

	/** 毫秒显示成 分:秒，满一小时显示成 时:分:秒，如 75000 为 01:15 */
	public static String generateTime(long millis) {
		// Integer division drops the milliseconds: 3725000 gives 3725 s, shown as 01:02:05. Under
		// an hour only minutes and seconds are shown.
		long seconds = millis / 1000;
		if (seconds >= 3600) {
			return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
		}
		return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
	}
}
