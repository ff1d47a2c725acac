/*
 * Shows short, centred toasts through one shared Toast, so a new message replaces the current text
 * instead of queueing another toast; a null context or an empty message shows nothing.
 */
package com.garvavia.download.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

public class UserToast {
	private static Toast mToast = null;
	private static Toast imageToast = null;

	public static void toSetToast(Context context, String msg) {
		if (context == null || TextUtils.isEmpty(msg))
			return;
		if (mToast == null) {
			mToast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
		} else {
			mToast.setText(msg);
		}
		mToast.setGravity(Gravity.CENTER, 0, 0);
		mToast.show();
	}
}
