package com.garvavia.jincheng;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Runs the app under Robolectric from one activity and prints what the screen shows (the texts of
 * the visible views, top to bottom). Not part of the test suite; the README's run command starts
 * it: -Dactivity=CLASS (default: the manifest's launcher), -Djincheng.server=URL (default: a
 * server started in this JVM), -Dwait=MS to let requests finish (default 3000).
 */
@RunWith(AppTestRunner.class)
public class RunApp {

	@Test
	public void run() throws Exception {
		TestUtil.setDeviceId();
		String name = System.getProperty("activity", "");
		Intent intent;
		if (name.isEmpty()) {
			intent = RuntimeEnvironment.getApplication().getPackageManager()
					.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
			if (intent == null) {
				throw new IllegalStateException("the manifest names no launcher: give -Dactivity=CLASS");
			}
			name = intent.getComponent().getClassName();
		} else {
			intent = new Intent();
		}
		@SuppressWarnings("unchecked")
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(name);
		Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
		TestUtil.settle(Long.getLong("wait", 3000));
		Activity shown = activity;
		Intent next = org.robolectric.Shadows.shadowOf(activity).peekNextStartedActivity();
		System.out.println("==== " + shown.getClass().getName() + (shown.isFinishing() ? " (finished)" : ""));
		System.out.print(TestUtil.screenText(shown.getWindow().getDecorView()));
		if (next != null) {
			System.out.println("==== started next: " + next.getComponent());
		}
	}
}
