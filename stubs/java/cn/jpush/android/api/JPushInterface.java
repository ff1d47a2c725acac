/*
 * Stand-in for JPush's JPushInterface (push messages), written from the app's callers; not the
 * real library. No push service is reached: init only records that the app started it.
 */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

	private static boolean inited;

	public static void init(Context context) {
		inited = true;
	}

	/** Whether init was called. */
	public static boolean isInited() {
		return inited;
	}
}
