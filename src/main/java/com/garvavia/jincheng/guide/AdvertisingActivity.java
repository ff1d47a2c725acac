/*
 * Runs only the base onCreate and sets no content view.
 */
package com.garvavia.jincheng.guide;

import android.app.Activity;
import android.os.Bundle;

public class AdvertisingActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

}
