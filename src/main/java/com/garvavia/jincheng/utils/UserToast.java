/*
 * Adds a centred, long-duration toast to the inherited toast helpers. A null context, or null or
 * empty text, shows nothing.
 */
package com.garvavia.jincheng.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * 提示：文字提示与 download 包的 UserToast 相同，另有加积分时的提示
 */
public class UserToast extends com.garvavia.download.utils.UserToast {

	/** 居中显示较长时间的提示，如加积分 */
	public static void showImageToast(Context context, String msg) {
		if (context == null || msg == null || msg.length() == 0) {
			return;
		}
		Toast toast = Toast.makeText(context, msg, Toast.LENGTH_LONG);
		// Centred with zero offsets instead of the default position.
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
}
