package com.garvavia.jincheng;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.example.jwzt_jincheng.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * Runs the app under Robolectric from one activity and prints what each screen shows (the texts
 * of the visible views, top to bottom), following the screens that it opens by itself. Not part
 * of the test suite; the README's run command starts it: -Dactivity=CLASS (default: the
 * manifest's launcher), -Djincheng.server=URL (default: a server started in this JVM), -Dwait=MS
 * to let requests finish on each screen (default 3000). The first-launch guide is paged through
 * and entered as a user would.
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
		} else {
			intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), name);
		}
		for (int hop = 0; hop < 5 && intent != null; hop++) {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			Activity shown = Robolectric.buildActivity(cls, intent).setup().get();
			TestUtil.settle(Long.getLong("wait", 3000));
			System.out.println("==== " + cls.getName() + (shown.isFinishing() ? " (finished)" : ""));
			System.out.print(TestUtil.screenText(shown.getWindow().getDecorView()));
			View enter = shown.findViewById(R.id.tv_enter);
			if (enter != null && shown.findViewById(R.id.guide_pager) instanceof ViewPager) {
				ViewPager pager = shown.findViewById(R.id.guide_pager);
				pager.setCurrentItem(pager.getAdapter().getCount() - 1);
				enter.performClick();
			}
			// timers such as the splash countdown run their course
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
			intent = next(shown);
		}
	}

	/** The next screen that the activity opened, passing over permission requests. */
	private static Intent next(Activity a) {
		Intent i;
		do {
			i = shadowOf(a).getNextStartedActivity();
		} while (i != null && i.getComponent() == null);
		return i;
	}
}
