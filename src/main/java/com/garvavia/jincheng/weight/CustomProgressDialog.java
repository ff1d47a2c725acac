/*
 * Dialog whose content is built in code, a spinner above a message line that setMessage fills;
 * createDialog only calls the constructor.
 */
package com.garvavia.jincheng.weight;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载框：转圈和一行文字
 */
public class CustomProgressDialog extends Dialog {

	private TextView tvMessage;

	public CustomProgressDialog(Context context) {
		super(context);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		layout.addView(new ProgressBar(context));
		tvMessage = new TextView(context);
		// Stays empty until setMessage is called.
		layout.addView(tvMessage);
		setContentView(layout);
	}

	public static CustomProgressDialog createDialog(Context context) {
		return new CustomProgressDialog(context);
	}

	public void setMessage(String message) {
		tvMessage.setText(message);
	}
}
