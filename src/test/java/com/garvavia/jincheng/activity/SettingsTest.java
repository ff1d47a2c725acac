/*
 * Robolectric tests for the settings screen. They cover the version check with its update popup
 * and APK download, the case where the server's version equals the app's, and the push switch,
 * cache size and clearing, the link rows and logout. The version check talks to the stub
 * ProfileApi, whose version code one test lowers to 1 and puts back to 2 in finally. The last test
 * seeds the app's user, a saved login name and a disk cache entry before it builds the activity,
 * so the screen finds them when it is created.
 */
package com.garvavia.jincheng.activity;

import static com.garvavia.jincheng.TestUtil.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.jwzt_jincheng.R;
import com.garvavia.jincheng.AppTestRunner;
import com.garvavia.jincheng.TestUtil;
import com.garvavia.jincheng.app.JCApplication;
import com.garvavia.jincheng.httprequest.RequestCacheManager;
import com.garvavia.jincheng.httprequest.XRequest;
import com.garvavia.jincheng.topnewgrid.bean.UserBean;
import com.garvavia.jincheng.utils.SharedPreferenceUtil;
import com.garvavia.stubserver.ProfileApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(AppTestRunner.class)
public class SettingsTest {

	/**
	 * The test runner's application is the app's JCApplication, which holds the logged-in user.
	 */
	private static JCApplication app() {
		return (JCApplication) RuntimeEnvironment.getApplication();
	}

	@Test
	public void newVersionIsOfferedAndItsApkDownloaded() throws Exception {
		SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
		a.findViewById(R.id.rl_check_version).performClick();
		waitFor(() -> shadowOf(app()).getLatestPopupWindow() != null);
		PopupWindow pop = shadowOf(app()).getLatestPopupWindow();
		// The offered version ends the first line of the popup's text.
		assertTrue(TestUtil.screenText(pop.getContentView()).startsWith("发现新版本 2.0\n"));

		pop.getContentView().findViewById(R.id.ftv_update).performClick();
		// The download runs asynchronously; its end shows up as the install intent being queued on
		// the activity.
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent install = shadowOf(a).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The intent's data is the downloaded file's path, and its bytes must equal the APK the
		// stub server served.
		byte[] apk = Files.readAllBytes(new File(install.getData().getPath()).toPath());
		assertArrayEquals(ProfileApi.apkBytes(), apk);
	}

	@Test
	public void aServerVersionEqualToTheAppsIsTheLatest() {
		ProfileApi.setVerCode("1"); // the manifest's versionCode
		try {
			SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
			a.findViewById(R.id.rl_check_version).performClick();
			waitFor(() -> "目前已经是最新版本了".equals(ShadowToast.getTextOfLatestToast()));
			assertNull(shadowOf(app()).getLatestPopupWindow());
		} finally {
			// Put back so later tests are offered the newer version again.
			ProfileApi.setVerCode("2");
		}
	}

	@Test
	public void pushSwitchClearCacheLinksAndLogout() {
		UserBean u = new UserBean();
		u.setUserID("42");
		app().setUserBean(u);
		app().getSharedPreferences("loginname", Context.MODE_PRIVATE).edit().putString("name", "x").commit();
		XRequest.initXRequest(app());
		RequestCacheManager.getInstance().deleteAllDiskCacheData(); // what earlier tests cached
		// 3000 'a' characters, which the screen then reports as 2KB.
		RequestCacheManager.getInstance().putDataToDiskCache("settings-test", new String(new char[3000]).replace('\0', 'a'));
		SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();

		a.findViewById(R.id.switch_hotPush).performClick();
		// One click turns hot push on in the shared preferences.
		assertTrue(SharedPreferenceUtil.isHotPushAllowed(a));

		TextView size = a.findViewById(R.id.tv_casheSize);
		assertEquals("2KB", size.getText().toString());
		a.findViewById(R.id.rl_clear).performClick();
		assertEquals(0, RequestCacheManager.getInstance().getAllDiskCacheSize());
		// The label is reset after a delay, and two seconds of looper time lets that run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals("", size.getText().toString());
		assertEquals("清理完成", ShadowToast.getTextOfLatestToast());
		// A second click finds the cache empty and shows a different toast.
		a.findViewById(R.id.rl_clear).performClick();
		assertEquals("内存很干净，不需要清理", ShadowToast.getTextOfLatestToast());

		a.findViewById(R.id.rl_about_us).performClick();
		assertEquals(AboutUsActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		a.findViewById(R.id.rl_updatepassword).performClick();
		assertEquals(ForgetPasswordActivity.class.getName(),
				shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		a.findViewById(R.id.tv_unlogin).performClick();
		// Logout finishes the screen, drops the user from the app and empties the saved login
		// preferences.
		assertTrue(a.isFinishing());
		assertNull(app().getUserBean());
		assertTrue(app().getSharedPreferences("loginname", Context.MODE_PRIVATE).getAll().isEmpty());
	}
}
