/*
 * Stand-in for JPush's JPushInterface (push messages), written from the app's callers; not the
 * real library. No push service is reached: init only records that the app started it. A push
 * reaches the app as JPush delivers it: the notification-opened broadcast, its custom fields as
 * JSON under EXTRA_EXTRA.
 */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

	private static boolean inited;

	public static void init(Context context) {
		inited = true;
	}

	/** Whether init was called. */
	public static boolean isInited() {
		return inited;
	}
}
