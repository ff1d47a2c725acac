/*
 * Requests runtime permissions on Android 6.0 and later. The three public methods all delegate to
 * the same request, so the permissions asked for come only from the caller's array.
 */
package com.garvavia.jincheng.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * Android 6.0 起的运行时权限申请
 */
public class DynamicRequestPermissionUtils {

	private static void request(Activity activity, String[] permissions, int requestCode) {
		// Below API 23, permissions are granted at install, so nothing is asked.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			return;
		}
		for (String p : permissions) {
			// If any one permission is missing, the whole array is requested at once and checking
			// stops. The answer arrives in the activity's onRequestPermissionsResult with
			// requestCode.
			if (activity.checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) {
				activity.requestPermissions(permissions, requestCode);
				return;
			}
		}
	}

	public static void requestPermissionREADPHONESTATE(Activity activity, String[] permissions, int requestCode) {
		request(activity, permissions, requestCode);
	}

	public static void requestPermissionVIBRATE(Activity activity, String[] permissions, int requestCode) {
		request(activity, permissions, requestCode);
	}

	public static void requestPermissionSDcard(Activity activity, String[] permissions, int requestCode) {
		request(activity, permissions, requestCode);
	}
}
