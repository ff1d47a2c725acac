/*
 * Robolectric tests for the points features: daily sign-in on two screens, the sign-in calendar,
 * the WebView mall and scratch card, and the exchange and credit record lists. They run against a
 * stub server whose PointsApi is read back for balances and sign-ins. Each test uses its own user
 * id, and login writes that user both to the server and to the application's UserBean, so the two
 * agree before any screen opens. Calendar tests clear the phone's CalendarDao first, and waitFor
 * polls until asynchronous replies have arrived.
 */
package com.garvavia.jincheng.activity;

import static com.garvavia.jincheng.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.example.jwzt_jincheng.R;
import com.garvavia.jincheng.AppTestRunner;
import com.garvavia.jincheng.TestUtil;
import com.garvavia.jincheng.app.Configs;
import com.garvavia.jincheng.jsbriage.WVJBWebViewClient;
import com.garvavia.jincheng.app.JCApplication;
import com.garvavia.jincheng.topnewgrid.bean.UserBean;
import com.garvavia.jincheng.topnewgrid.db.CalendarDao;
import com.garvavia.jincheng.utils.DialogUtils;
import com.garvavia.stubserver.PointsApi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(AppTestRunner.class)
public class PointsTest {

	/** A user on the server with these points, logged in on the app. */
	private static UserBean login(String id, int point) {
		// The server copy is a map of string fields, and the app copy below mirrors each value, so
		// the balance the app shows and the balance the server charges start out equal.
		Map<String, String> u = new HashMap<String, String>();
		u.put("userID", id);
		u.put("username", "用户" + id);
		u.put("phoneNum", "13800000000");
		u.put("point", String.valueOf(point));
		PointsApi.putUser(u);
		UserBean b = new UserBean();
		b.setUserID(id);
		b.setUsername("用户" + id);
		b.setPhoneNum("13800000000");
		// The balance is a string on both sides; for example, 10 becomes "10".
		b.setPoint(String.valueOf(point));
		((JCApplication) RuntimeEnvironment.getApplication()).setUserBean(b);
		return b;
	}

	private static String today() {
		// The day of month is not padded, so the 5th gives "5". That is the form marked compares
		// against calendar cell texts.
		return String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
	}

	/** The days that a calendar view shows marked (selected). */
	private static List<String> marked(View v) {
		List<String> out = new ArrayList<String>();
		// This is a depth-first walk. A selected TextView adds its text, and each ViewGroup's
		// children are searched in order, so the days come back in layout order. A day shown in
		// two selected cells would appear twice.
		if (v instanceof TextView && v.isSelected()) {
			out.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				out.addAll(marked(((ViewGroup) v).getChildAt(i)));
			}
		}
		return out;
	}

	@Test
	public void signInAddsTheDayAndPointsAndMarksIt() {
		// The balance starts at 10, and one sign-in is expected to add 2, hence the wait for 12.
		login("6101", 10);
		SigninActivity a = Robolectric.buildActivity(SigninActivity.class).setup().get();
		TextView sign = a.findViewById(R.id.tv_sigin);
		sign.performClick();
		// The click sends an asynchronous request, so the test polls the server instead of
		// asserting at once.
		waitFor(() -> PointsApi.point("6101") == 12);
		assertEquals(1, PointsApi.signins("6101").size());
		assertEquals("已签到", sign.getText().toString());
		// Only today's cell is marked, with nothing else in the month.
		assertEquals(List.of(today()), marked(a.findViewById(R.id.signCalender)));

		// kept in the local database: a new screen shows today signed and offers no second sign-in
		SigninActivity b = Robolectric.buildActivity(SigninActivity.class).setup().get();
		assertFalse(b.findViewById(R.id.tv_sigin).isEnabled());
		assertEquals("已签到", ((TextView) b.findViewById(R.id.tv_sigin)).getText().toString());
		assertTrue(marked(b.findViewById(R.id.signCalender)).contains(today()));
	}

	@Test
	public void calendarSignsInShowsTheServersDaysAndMovesMonths() {
		// Clears the phone's sign-in records so that nothing an earlier test stored marks the
		// calendar before this sign-in.
		new CalendarDao(RuntimeEnvironment.getApplication()).clearAll();
		login("6201", 0);
		SignInCalenderActivity a = Robolectric.buildActivity(SignInCalenderActivity.class).setup().get();
		a.findViewById(R.id.tv_siginclick).performClick();
		waitFor(() -> marked(a.findViewById(R.id.monthDateView)).contains(today()));
		// From 0 points, one calendar sign-in gives 2, the same increment as the other sign-in
		// screen.
		assertEquals(2, PointsApi.point("6201"));
		assertEquals("已连续签到1天", ((TextView) a.findViewById(R.id.tv_siginclick)).getText().toString());
		// The app's cached user is updated as well, not only the server.
		assertEquals("2", ((JCApplication) a.getApplication()).getUserBean().getPoint());

		// a new screen, with the local store emptied, shows the day from getSinginUrl
		new CalendarDao(a).clearAll();
		SignInCalenderActivity b = Robolectric.buildActivity(SignInCalenderActivity.class).setup().get();
		View month = b.findViewById(R.id.monthDateView);
		TextView time = b.findViewById(R.id.tv_time);
		waitFor(() -> marked(month).contains(today()));
		Calendar c = Calendar.getInstance();
		// The title is year, 年, month, 月. Calendar.MONTH counts from zero, so March is 2 + 1 = 3.
		assertEquals(c.get(Calendar.YEAR) + "年" + (c.get(Calendar.MONTH) + 1) + "月", time.getText().toString());
		b.findViewById(R.id.img_right).performClick();
		// The expected title is computed because adding one month rolls December into January of
		// the next year.
		c.add(Calendar.MONTH, 1);
		assertEquals(c.get(Calendar.YEAR) + "年" + (c.get(Calendar.MONTH) + 1) + "月", time.getText().toString());
		// The next month has no sign-ins, so no cell is selected.
		assertTrue(marked(month).isEmpty());
		b.findViewById(R.id.img_left).performClick();
		// Going back redraws the current month with only today marked.
		assertEquals(List.of(today()), marked(month));
	}

	private static String streak(Activity a) {
		return ((TextView) a.findViewById(R.id.tv_siginclick)).getText().toString();
	}

	@SuppressWarnings("unchecked")
	private static void serverSignIn(String id, String time) throws Exception {
		// Writes a sign-in time straight into the stub server's private static SIGNINS map by
		// reflection, hence get(null). No other server code runs, so the balance is unchanged and
		// a past day can be seeded.
		Field f = PointsApi.class.getDeclaredField("SIGNINS");
		f.setAccessible(true);
		((Map<String, List<String>>) f.get(null)).computeIfAbsent(id, k -> new ArrayList<String>()).add(time);
	}

	/** The last sign-in and the days running, as the calendar keeps them on the phone. */
	private static void phoneSignedIn(String date, int days) {
		Context c = RuntimeEnvironment.getApplication();
		// commit, unlike apply, writes before it returns, so an activity built right after this
		// reads these values.
		c.getSharedPreferences("yestoday", 0).edit().putString("yestodays", date).commit();
		c.getSharedPreferences("day", 0).edit().putInt("days", days).commit();
	}

	@Test
	public void calendarCountsTheDaysRunningOnceAcrossOpenings() throws Exception {
		new CalendarDao(RuntimeEnvironment.getApplication()).clearAll();
		// Yesterday comes from Calendar arithmetic, so on the 1st it falls in the previous month.
		// It is formatted as yyyy-MM-dd, the same form the phone store holds and that is compared
		// after the sign-in.
		Calendar y = Calendar.getInstance();
		y.add(Calendar.DAY_OF_MONTH, -1);
		String yesterday = new SimpleDateFormat("yyyy-MM-dd").format(y.getTime());

		// signed in yesterday, the third day running: opening the calendar before today's sign-in,
		// and again after it, shows four days
		login("6901", 0);
		serverSignIn("6901", yesterday + " 08:00:00");
		phoneSignedIn(yesterday, 3);
		SignInCalenderActivity a = Robolectric.buildActivity(SignInCalenderActivity.class).setup().get();
		if (y.get(Calendar.MONTH) == Calendar.getInstance().get(Calendar.MONTH)) {// else the calendar asks none of it
			// Waiting for yesterday's cell makes sure the server's days have loaded before the
			// click.
			waitFor(() -> marked(a.findViewById(R.id.monthDateView)).contains(String.valueOf(y.get(Calendar.DAY_OF_MONTH))));
		}
		a.findViewById(R.id.tv_siginclick).performClick();
		waitFor(() -> PointsApi.point("6901") == 2);
		// Three stored days plus today make four.
		assertEquals("已连续签到4天", streak(a));
		SignInCalenderActivity b = Robolectric.buildActivity(SignInCalenderActivity.class).setup().get();
		waitFor(() -> streak(b).startsWith("已连续"));
		// A reopened calendar must not count today again, so it reads four, not five.
		assertEquals("已连续签到4天", streak(b));
		String signedOn = a.getSharedPreferences("yestoday", 0).getString("yestodays", "");
		// After the sign-in, the stored last sign-in date has moved to today.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), signedOn);

		// today's sign-in made on the other sign-in screen is counted when the calendar opens
		login("6902", 0);
		// Resets to yesterday and 3 days, because the first part left today in the store.
		phoneSignedIn(yesterday, 3);
		Robolectric.buildActivity(SigninActivity.class).setup().get().findViewById(R.id.tv_sigin).performClick();
		waitFor(() -> PointsApi.point("6902") == 2);
		SignInCalenderActivity c = Robolectric.buildActivity(SignInCalenderActivity.class).setup().get();
		waitFor(() -> streak(c).startsWith("已连续"));
		assertEquals("已连续签到4天", streak(c));
	}

	@Test
	public void signedInAlreadyToday() {
		new CalendarDao(RuntimeEnvironment.getApplication()).clearAll();
		login("6301", 0);
		Robolectric.buildActivity(SigninActivity.class).setup().get().findViewById(R.id.tv_sigin).performClick();
		// One sign-in through the other screen, so the server now holds today's record.
		waitFor(() -> PointsApi.point("6301") == 2);

		// the calendar has the day from the server and refuses by itself
		SignInCalenderActivity a = Robolectric.buildActivity(SignInCalenderActivity.class).setup().get();
		waitFor(() -> marked(a.findViewById(R.id.monthDateView)).contains(today()));
		a.findViewById(R.id.tv_siginclick).performClick();
		// This is asserted without waiting because the refusal comes from the day already on
		// screen.
		assertEquals("您已经签过到了", ShadowToast.getTextOfLatestToast());

		// with the phone's store emptied, the server answers that today is signed
		new CalendarDao(a).clearAll();
		// With no local record, the tap reaches the server. The unchanged balance and the single
		// record show that nothing was added.
		a.findViewById(R.id.tv_siginclick).performClick();
		waitFor(() -> ShadowToast.showedToast("今日已签到"));
		assertEquals(2, PointsApi.point("6301"));
		assertEquals(1, PointsApi.signins("6301").size());
	}

	/** What the page's script sends through the bridge: one message to a handler of the app. */
	private static void page(WebView wv, String handler, String data) {
		// Builds the bridge's queue as a JSON array with one entry. The data is spliced in as raw
		// JSON, so callers pass an object or a quoted string such as "\"back\"". The URL-encoded
		// queue is appended to QUEUE_URL and given to the WebView client as a navigation, the way
		// the page's script flushes its messages.
		String queue = "[{\"handlerName\":\"" + handler + "\",\"data\":" + data + "}]";
		shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, WVJBWebViewClient.QUEUE_URL + Uri.encode(queue));
	}

	private static String fetch(String url) throws Exception {
		// Reads the whole response as UTF-8 for the Chinese text in the pages. try-with-resources
		// closes the stream even when reading fails.
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	private static PopupWindow popup() {
		// This is the latest popup for the whole application, so it can belong to an earlier
		// screen. notEnoughPointsOrStock compares two of these results to show that no new one
		// opened.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** Fills and confirms the address form that a purchase opens. */
	private static void confirmAddress() {
		// Assumes the latest popup is the address form that a buyShop message opened. All three
		// fields are filled before confirming.
		View form = popup().getContentView();
		((EditText) form.findViewById(R.id.et_name)).setText("张三");
		((EditText) form.findViewById(R.id.et_phone)).setText("13900000000");
		((EditText) form.findViewById(R.id.et_address)).setText("晋城市城区 1 号");
		form.findViewById(R.id.tv_confirm).performClick();
	}

	@Before
	public void deviceId() {
		// Runs before each test, so reading the device id through TelephonyManager is permitted
		// and returns this fixed value.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE))
				.setDeviceId("860000000000001");
	}

	@Test
	public void mallOpensForTheUserAndAPurchaseTakesPoints() throws Exception {
		// 500 points covers the 100-point item, leaving 500 - 100 = 400.
		login("6401", 500);
		JiFenShangChengActivity a = Robolectric.buildActivity(JiFenShangChengActivity.class).setup().get();
		WebView wv = a.findViewById(R.id.webview);
		String url = shadowOf(wv).getLastLoadedUrl();
		// The mall URL carries the user id, and fetching it from the stub server shows that user's
		// balance.
		assertTrue(url, url.contains("userId=6401"));
		assertTrue(fetch(url).contains("我的积分：500"));

		// once the page has loaded, the bridge's script is in it and the page's message is answered
		shadowOf(wv).getWebViewClient().onPageFinished(wv, url);
		assertTrue(shadowOf(wv).getLastEvaluatedJavascript().contains("window.WebViewJavascriptBridge="));
		// A message with no handlerName and a callbackId must be answered by script that carries
		// the same callbackId.
		String hello = "[{\"data\":\"hi\",\"callbackId\":\"cb_1\"}]";
		shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, WVJBWebViewClient.QUEUE_URL + Uri.encode(hello));
		String reply = shadowOf(wv).getLastEvaluatedJavascript();
		assertTrue(reply, reply.contains("cb_1") && reply.contains("Response for message from ObjC!"));

		// news_id picks the item and number is its price in points, as the toast with 100 deducted
		// shows.
		page(wv, "buyShop", "{\"news_id\":\"501\",\"number\":\"100\"}");
		confirmAddress();
		waitFor(() -> ShadowToast.showedToast("兑换成功，扣除100积分"));
		assertEquals(400, PointsApi.point("6401"));

		// The data is a JSON string, hence the inner quotes.
		page(wv, "Back2MallNotice", "\"back\"");
		assertTrue(a.isFinishing());
	}

	@Test
	public void scratchCardLoadsForTheUserAndAPlayTakesPoints() throws Exception {
		login("6501", 15);
		// The page URL and title come in as extras. The URL is loaded later, hence the wait for a
		// loaded URL.
		Intent i = new Intent().putExtra("url", Configs.BASE_URL + "/page/guaguale?id=601").putExtra("name", "刮刮乐");
		GuaGuaLeActivity a = Robolectric.buildActivity(GuaGuaLeActivity.class, i).setup().get();
		WebView wv = a.findViewById(R.id.wb_showweb);
		waitFor(() -> shadowOf(wv).getLastLoadedUrl() != null);
		assertTrue(fetch(shadowOf(wv).getLastLoadedUrl()).contains("我的积分：15"));

		// The inventory text shows stock left, so the form opens. 15 - 10 leaves 5.
		page(wv, "buyShop", "{\"news_id\":\"601\",\"number\":\"10\",\"inventory\":\"库存：50件\"}");
		confirmAddress();
		waitFor(() -> ShadowToast.showedToast("兑换成功，扣除10积分"));
		assertEquals(5, PointsApi.point("6501"));

		page(wv, "Go2NewViewNotice", "{}");
		// This handler only echoes its name as a toast.
		assertEquals("Go2NewViewNotice", ShadowToast.getTextOfLatestToast());
		// The data is URL-encoded JSON wrapped in a string. Its msg must appear in the dialog.
		page(wv, "ToastMessage", "\"" + Uri.encode("{\"msg\":\"恭喜中奖\"}") + "\"");
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("恭喜中奖", ((TextView) d.findViewById(R.id.tv_message)).getText().toString());
		d.findViewById(R.id.tv_confirm).performClick();
		// Confirming the dialog closes the scratch card screen.
		assertTrue(a.isFinishing());
	}

	@Test
	public void orderFormDialogLetsTheKeyboardIn() {
		// Opens the form on a live activity with null as the second argument. The bitwise AND is 0
		// only when FLAG_ALT_FOCUSABLE_IM is clear on the dialog's window.
		DialogUtils.showConfirmDialog(Robolectric.buildActivity(DuiHuanActivity.class).setup().get(), null);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(d.findViewById(R.id.et_phone) != null);
		assertEquals(0, d.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
	}

	@Test
	public void exchangeAndCreditRecordsListTheUsersRecords() throws Exception {
		login("6601", 200);
		// Seeds one sign-in and one exchange through the server's own URL templates, formatting
		// the values into their placeholders.
		fetch(String.format(Configs.addSinginUrl, "6601", "1"));
		fetch(String.format(Configs.decreaseJifenUrl, "6601", "3", "", "501", "100", "a", "1", "b"));

		DuiHuanActivity d = Robolectric.buildActivity(DuiHuanActivity.class).setup().get();
		// The exchange list names item 501 and shows its 100 points as a deduction.
		waitFor(() -> TestUtil.screenText(d.findViewById(R.id.lv)).contains("晋城台纪念水杯"));
		assertTrue(TestUtil.screenText(d.findViewById(R.id.lv)).contains("-100积分"));
		d.findViewById(R.id.iv_share).performClick();
		assertTrue(popup().isShowing());

		CreditActivity c = Robolectric.buildActivity(CreditActivity.class).setup().get();
		// The credit list shows both the exchange and the sign-in seeded above.
		waitFor(() -> TestUtil.screenText(c.findViewById(R.id.lv)).contains("兑换晋城台纪念水杯\n"));
		assertTrue(TestUtil.screenText(c.findViewById(R.id.lv)).contains("签到\n"));
		c.findViewById(R.id.iv_share).performClick();
		assertTrue(popup().isShowing());
	}

	@Test
	public void notLoggedInOpensLogin() {
		login("6701", 0);
		ActivityController<SigninActivity> c = Robolectric.buildActivity(SigninActivity.class).setup();
		((JCApplication) c.get().getApplication()).setUserBean(null);
		// The screen was created logged in and then logged out and resumed, so the click is judged
		// on the user at click time.
		c.pause().resume();
		c.get().findViewById(R.id.tv_sigin).performClick();
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());

		// opened with no user, both sign-in screens show and a sign-in asks for login
		ShadowToast.reset();
		Robolectric.buildActivity(SigninActivity.class).setup().get().findViewById(R.id.tv_sigin).performClick();
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		Robolectric.buildActivity(SignInCalenderActivity.class).setup().get().findViewById(R.id.tv_siginclick).performClick();
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());

		JiFenShangChengActivity m = Robolectric.buildActivity(JiFenShangChengActivity.class).setup().get();
		page(m.findViewById(R.id.webview), "buyShop", "{\"news_id\":\"501\",\"number\":\"100\"}");
		// A purchase with no user starts the login screen instead of the address form.
		assertEquals(Loginactivity.class.getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());

		Intent i = new Intent().putExtra("url", Configs.BASE_URL + "/page/guaguale?id=601").putExtra("name", "刮刮乐");
		// Dismisses any loading dialog still showing, so the loading check below covers only this
		// screen.
		DialogUtils.dismisLoadingDialog();
		ActivityController<GuaGuaLeActivity> gc = Robolectric.buildActivity(GuaGuaLeActivity.class, i).setup();
		GuaGuaLeActivity g = gc.get();
		assertEquals(Loginactivity.class.getName(), shadowOf(g).getNextStartedActivity().getComponent().getClassName());
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		// back from it without logging in: no second login screen, no page, no loading dialog
		gc.pause().resume();
		// Lets pending work run before checking that nothing new started.
		TestUtil.settle(100);
		assertNull(shadowOf(g).getNextStartedActivity());
		assertNull(shadowOf((WebView) g.findViewById(R.id.wb_showweb)).getLastLoadedUrl());
		assertFalse(StationActivitiesTest.loading());

		DuiHuanActivity d = Robolectric.buildActivity(DuiHuanActivity.class).setup().get();
		assertEquals(Loginactivity.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void notEnoughPointsOrStock() {
		// With 50 points, item 502 at 300 is too dear. Item 503 at 50 is affordable, so its
		// refusal is for stock.
		login("6801", 50);
		JiFenShangChengActivity m = Robolectric.buildActivity(JiFenShangChengActivity.class).setup().get();
		page(m.findViewById(R.id.webview), "buyShop", "{\"news_id\":\"502\",\"number\":\"300\"}");
		confirmAddress();
		waitFor(() -> ShadowToast.showedToast("积分不足"));
		page(m.findViewById(R.id.webview), "buyShop", "{\"news_id\":\"503\",\"number\":\"50\"}");
		confirmAddress();
		waitFor(() -> ShadowToast.showedToast("库存不足"));
		// Neither refusal took any points.
		assertEquals(50, PointsApi.point("6801"));

		// the scratch card page says the stock is gone: no form opens
		Intent i = new Intent().putExtra("url", Configs.BASE_URL + "/page/guaguale?id=601").putExtra("name", "刮刮乐");
		GuaGuaLeActivity g = Robolectric.buildActivity(GuaGuaLeActivity.class, i).setup().get();
		// Kept to show that the same popup is still the latest after the message, so the stock
		// check happens before any form opens.
		PopupWindow before = popup();
		page(g.findViewById(R.id.wb_showweb), "buyShop", "{\"news_id\":\"601\",\"number\":\"10\",\"inventory\":\"库存：0件\"}");
		// Checked without waiting, so the refusal is raised straight from the inventory text.
		assertEquals("库存不足", ShadowToast.getTextOfLatestToast());
		assertSame(before, popup());
	}
}
