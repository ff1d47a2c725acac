/*
 * Stand-in for Umeng social's WBShareCallBackActivity (the screen that a Weibo share returns to),
 * written from the app's callers; not the real library. It closes at once.
 */
package com.umeng.socialize.media;

import android.app.Activity;
import android.os.Bundle;

public class WBShareCallBackActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
