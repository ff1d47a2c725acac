/*
 * Stand-in for Umeng social's Log, written from the app's callers; not the real library. Passes
 * to android.util.Log.
 */
package com.umeng.socialize.utils;

public class Log {
	public static void d(String tag, String msg) {
		android.util.Log.d(tag, msg);
	}
}
