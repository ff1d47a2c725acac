/*
 * Checks whether the overlay-window app op is denied on devices whose manufacturer string matches
 * the tested one, and opens a permission screen so the user can allow it. checkOp is looked up by
 * reflection, and any reflection failure answers that no access is needed. gotoPermissionSettings
 * tries the vendor permission editor first and falls back to the standard app details screen when
 * nothing resolves the editor.
 */
package com.garvavia.jincheng.utils;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.provider.Settings;

import java.lang.reflect.Method;

/**
 * 小米（MIUI）的“显示悬浮窗”权限：预约提醒在前台时用悬浮对话框，MIUI 默认不给这个权限。
 * 权限用反射调 AppOpsManager.checkOp 查（这个方法不公开）。
 */
public class ReflectUtils {

	/** AppOpsManager.OP_SYSTEM_ALERT_WINDOW */
	private static final int OP_SYSTEM_ALERT_WINDOW = 24;

	/** 是小米手机且没有悬浮窗权限 */
	public static boolean isNeedMiuiFloatWindowAccess(Context context) {
		// AppOpsManager 从 Android 4.4（API 19）起才有
		if (!"Xiaomi".equalsIgnoreCase(Build.MANUFACTURER) || Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			return false;
		}
		try {
			AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
			// The lookup and the invoke both sit inside the try, so a missing method or an
			// invocation error makes the result false.
			Method checkOp = AppOpsManager.class.getMethod("checkOp", int.class, int.class, String.class);
			int mode = (Integer) checkOp.invoke(manager, OP_SYSTEM_ALERT_WINDOW, Binder.getCallingUid(),
					context.getPackageName());
			// Any mode other than MODE_ALLOWED, such as ignored or errored, counts as lacking the
			// permission.
			return mode != AppOpsManager.MODE_ALLOWED;
		} catch (Exception e) {
			return false;
		}
	}

	/** 打开 MIUI 的应用权限设置，没有就打开系统的应用详情 */
	public static void gotoPermissionSettings(Context context) {
		Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
		intent.setClassName("com.miui.securitycenter",
				"com.miui.permcenter.permissions.AppPermissionsEditorActivity");
		intent.putExtra("extra_pkgname", context.getPackageName());
		// A null from resolveActivity means no installed activity handles the explicit intent, and
		// starting it would throw ActivityNotFoundException.
		if (context.getPackageManager().resolveActivity(intent, 0) == null) {
			intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
					Uri.fromParts("package", context.getPackageName(), null));
		}
		// Needed because the context passed in may not be an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
