/*
 * Drives the login, registration, password-reset and web-page screens under Robolectric against
 * the station server that AppTestRunner starts, typing into their fields and clicking their
 * buttons as a user would. Each test seeds accounts through AccountApi, reads sent codes back from
 * it, and uses TestUtil.waitFor until a background request has answered, which shows as the
 * activity finishing or as a given toast text. Results are checked on JCApplication's user bean,
 * on the fields the server stored and on the latest toast. The server and its accounts are shared
 * by every test in the JVM, so each test uses phone numbers of its own.
 */
package com.garvavia.jincheng.activity;

import static com.garvavia.jincheng.TestUtil.settle;
import static com.garvavia.jincheng.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.EditText;

import com.example.jwzt_jincheng.R;
import com.garvavia.jincheng.AppTestRunner;
import com.garvavia.jincheng.TestUtil;
import com.garvavia.jincheng.app.JCApplication;
import com.garvavia.jincheng.topnewgrid.bean.UserBean;
import com.garvavia.jincheng.utils.DialogUtils;
import com.garvavia.stubserver.AccountApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * AppTestRunner starts the server before any test here runs, so every test can send requests at
 * once.
 */
@RunWith(AppTestRunner.class)
public class AccountsTest {

	/**
	 * The running application, cast so that its logged-in user bean can be read and replaced.
	 */
	private static JCApplication app() {
		return (JCApplication) RuntimeEnvironment.getApplication();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	/**
	 * Opens a fresh login screen, fills both fields and submits, then returns before any reply, so
	 * each caller waits for the outcome it expects.
	 */
	private static Loginactivity login(String phone, String pwd) {
		Loginactivity a = Robolectric.buildActivity(Loginactivity.class).setup().get();
		type(a, R.id.ed_username, phone);
		type(a, R.id.editText1, pwd);
		click(a, R.id.tv_login);
		return a;
	}

	/**
	 * Passes as soon as the latest toast has exactly this text, so an older toast with the same
	 * text would satisfy it at once.
	 */
	private static void waitToast(String text) {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void loginKeepsTheUserAndCloses() {
		// The account is added on the server first, so the login request finds it.
		AccountApi.addUser("13800000001", "secret1", "张三");
		Loginactivity a = login("13800000001", "secret1");
		// The screen closes only once the server has accepted the login, so finishing marks the
		// point where the user bean can be read.
		waitFor(a::isFinishing);
		assertEquals("张三", app().getUserBean().getUsername());
		assertEquals("secret1", app().getUserBean().getPwd());
	}

	@Test
	public void loginErrors() {
		AccountApi.addUser("13800000002", "secret2", "李四");
		// The first three toasts are read right after the click with no wait, so the test expects
		// these checks to run before any request; "123" fails the length rule of six to ten
		// characters.
		login("", "secret2");
		assertEquals("用户名不能为空", ShadowToast.getTextOfLatestToast());
		login("13800000002", "");
		assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
		login("13800000002", "123");
		assertEquals("请输入6～10位的密码", ShadowToast.getTextOfLatestToast());
		// A wrong password needs the server's answer, so its toast is waited for, and the screen
		// has to stay open.
		Loginactivity wrong = login("13800000002", "wrong22");
		waitToast("密码错误");
		assertFalse(wrong.isFinishing());
		// An unknown number is likewise refused by the server, not on the device.
		login("13900000009", "secret2");
		waitToast("用户名不存在");
	}

	@Test
	public void thirdPartyLoginLogsInByOpenId() {
		// Robolectric's phone has no device id of its own, so one is set before the third-party
		// login.
		TestUtil.setDeviceId();
		Loginactivity a = Robolectric.buildActivity(Loginactivity.class).setup().get();
		click(a, R.id.tv_WXLogin);
		waitFor(a::isFinishing);
		UserBean first = app().getUserBean();
		assertEquals("WEIXIN用户", first.getUsername());

		// the same open id logs in to the same account
		Loginactivity again = Robolectric.buildActivity(Loginactivity.class).setup().get();
		click(again, R.id.tv_WXLogin);
		waitFor(again::isFinishing);
		// Ids are compared, not names, so the test shows that the second login reused the account
		// instead of making a new one with the same name.
		assertEquals(first.getUserID(), app().getUserBean().getUserID());
	}

	@Test
	public void registerWithACodeMakesTheAccountAndLogsIn() {
		String phone = "19700000003";// 16x and 19x numbers are mobile numbers too
		RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		type(a, R.id.et_phone, phone);
		// Asking for a code makes the server record it, and lastCode reads it back where a user
		// would read a text message.
		click(a, R.id.tvyanzhengCode);
		// The code request runs in the background, so the test polls until the server holds a code
		// for this number.
		waitFor(() -> AccountApi.lastCode(phone) != null);
		type(a, R.id.et_code, AccountApi.lastCode(phone));
		type(a, R.id.et_password, "pass123");
		type(a, R.id.et_confirmpassword, "pass123");
		click(a, R.id.tv_register);
		waitFor(a::isFinishing);
		// Registration is checked twice: the password the server stored and the phone number of
		// the user now logged in.
		assertEquals("pass123", AccountApi.userField(phone, "pwd"));
		assertEquals(phone, app().getUserBean().getPhoneNum());
	}

	@Test
	public void registerErrors() {
		// An already registered number has to be refused before any code is sent, so lastCode
		// stays null.
		AccountApi.addUser("13700000004", "pass123", "王五");
		RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		type(a, R.id.et_phone, "13700000004");
		click(a, R.id.tvyanzhengCode);
		waitToast("此号码已经注册过了！");
		assertNull(AccountApi.lastCode("13700000004"));

		type(a, R.id.et_phone, "13700000005");
		click(a, R.id.tvyanzhengCode);
		waitFor(() -> AccountApi.lastCode("13700000005") != null);
		// Whichever of the two six-digit codes differs from the sent one is typed, so the code is
		// wrong whatever value the server made.
		type(a, R.id.et_code, "000000".equals(AccountApi.lastCode("13700000005")) ? "111111" : "000000");
		type(a, R.id.et_password, "pass123");
		// Passwords that differ are caught without a request, so the toast is read at once.
		type(a, R.id.et_confirmpassword, "pass124");
		click(a, R.id.tv_register);
		assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
		type(a, R.id.et_confirmpassword, "pass123");
		click(a, R.id.tv_register);
		// With matching passwords the wrong code reaches the server, which refuses it, and no
		// account is created for the number.
		waitToast("验证失败，验证码不正确");
		assertNull(AccountApi.userField("13700000005", "pwd"));

		// the code is checked for the number that is registered, not the one it was sent to
		type(a, R.id.et_code, AccountApi.lastCode("13700000005"));
		type(a, R.id.et_phone, "13700000006");
		// The previous identical toast is cleared, so waitToast waits for a new one instead of
		// passing on the old.
		ShadowToast.reset();
		click(a, R.id.tv_register);
		waitToast("验证失败，验证码不正确");
	}

	@Test
	public void forgottenPasswordIsResetWithACode() {
		String phone = "16600000006";// a 16x number is asked for by its code too
		AccountApi.addUser(phone, "oldpass1", "赵六");
		ForgetPasswordActivity f = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
		type(f, R.id.et_phone_num, phone);
		click(f, R.id.tv_send);
		waitFor(() -> AccountApi.lastCode(phone) != null);
		type(f, R.id.et_code, AccountApi.lastCode(phone));
		settle(100);
		click(f, R.id.tv_modify);
		waitFor(f::isFinishing);
		Intent next = shadowOf(f).getNextStartedActivity();
		assertEquals(SettingNewpasswordActivity.class.getName(), next.getComponent().getClassName());

		SettingNewpasswordActivity s = Robolectric.buildActivity(SettingNewpasswordActivity.class, next).setup().get();
		type(s, R.id.et_input, "newpass1");
		type(s, R.id.et_reinput, "newpass1");
		click(s, R.id.tv_modify);
		waitFor(s::isFinishing);
		assertEquals("修改成功！", ShadowToast.getTextOfLatestToast());

		Loginactivity l = login(phone, "newpass1");
		waitFor(l::isFinishing);
		assertEquals(phone, app().getUserBean().getPhoneNum());
	}

	@Test
	public void webPageGetsTheUsersDetails_orAsksForLogin() {
		TestUtil.setDeviceId();
		// The address already has a query, and the assertion below expects the added parameters to
		// be joined to it with an ampersand.
		Intent intent = new Intent().putExtra("loadurl", "http://127.0.0.1/page/mall?from=app");
		// With no user the screen is expected to start login, toast and close, and the static
		// progress dialog field has to be null afterwards, so no loading dialog is left open.
		app().setUserBean(null);
		LoadWebViewActivity guest = Robolectric.buildActivity(LoadWebViewActivity.class, intent).setup().get();
		assertEquals(Loginactivity.class.getName(),
				shadowOf(guest).getNextStartedActivity().getComponent().getClassName());
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		assertTrue(guest.isFinishing());
		assertNull(ReflectionHelpers.getStaticField(DialogUtils.class, "progressDialog"));

		UserBean user = new UserBean();
		user.setUserID("1234");
		app().setUserBean(user);
		// With a user set, the loaded address has userId and then IMEI added after the page's own
		// query.
		LoadWebViewActivity a = Robolectric.buildActivity(LoadWebViewActivity.class, intent).setup().get();
		WebView wv = a.findViewById(R.id.wb_showweb);
		String loaded = shadowOf(wv).getLastLoadedUrl();
		assertNotNull(loaded);
		assertTrue(loaded, loaded.startsWith("http://127.0.0.1/page/mall?from=app&userId=1234&IMEI="));
		// a page's alert is shown as a toast and answered, so its script goes on
		JsResult alert = new JsResult(r -> { });
		shadowOf(wv).getWebChromeClient().onJsAlert(wv, loaded, "兑换成功", alert);
		assertEquals("兑换成功", ShadowToast.getTextOfLatestToast());
		assertTrue(alert.getResult());
	}
}
