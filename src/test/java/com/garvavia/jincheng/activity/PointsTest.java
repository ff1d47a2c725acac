package com.garvavia.jincheng.activity;

import static com.garvavia.jincheng.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.jwzt_jincheng.R;
import com.garvavia.jincheng.AppTestRunner;
import com.garvavia.jincheng.app.JCApplication;
import com.garvavia.jincheng.topnewgrid.bean.UserBean;
import com.garvavia.jincheng.topnewgrid.db.CalendarDao;
import com.garvavia.stubserver.PointsApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(AppTestRunner.class)
public class PointsTest {

	/** A user on the server with these points, logged in on the app. */
	private static UserBean login(String id, int point) {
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
		b.setPoint(String.valueOf(point));
		((JCApplication) RuntimeEnvironment.getApplication()).setUserBean(b);
		return b;
	}

	private static String today() {
		return String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
	}

	/** The days that a calendar view shows marked (selected). */
	private static List<String> marked(View v) {
		List<String> out = new ArrayList<String>();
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
		login("6101", 10);
		SigninActivity a = Robolectric.buildActivity(SigninActivity.class).setup().get();
		TextView sign = a.findViewById(R.id.tv_sigin);
		sign.performClick();
		waitFor(() -> PointsApi.point("6101") == 12);
		assertEquals(1, PointsApi.signins("6101").size());
		assertEquals("已签到", sign.getText().toString());
		assertEquals(List.of(today()), marked(a.findViewById(R.id.signCalender)));

		// kept in the local database: a new screen shows today signed and offers no second sign-in
		SigninActivity b = Robolectric.buildActivity(SigninActivity.class).setup().get();
		assertFalse(b.findViewById(R.id.tv_sigin).isEnabled());
		assertEquals("已签到", ((TextView) b.findViewById(R.id.tv_sigin)).getText().toString());
		assertTrue(marked(b.findViewById(R.id.signCalender)).contains(today()));
	}

	@Test
	public void calendarSignsInShowsTheServersDaysAndMovesMonths() {
		new CalendarDao(RuntimeEnvironment.getApplication()).clearAll();
		login("6201", 0);
		SignInCalenderActivity a = Robolectric.buildActivity(SignInCalenderActivity.class).setup().get();
		a.findViewById(R.id.tv_siginclick).performClick();
		waitFor(() -> marked(a.findViewById(R.id.monthDateView)).contains(today()));
		assertEquals(2, PointsApi.point("6201"));
		assertEquals("2", ((JCApplication) a.getApplication()).getUserBean().getPoint());

		// a new screen, with the local store emptied, shows the day from getSinginUrl
		new CalendarDao(a).clearAll();
		SignInCalenderActivity b = Robolectric.buildActivity(SignInCalenderActivity.class).setup().get();
		View month = b.findViewById(R.id.monthDateView);
		TextView time = b.findViewById(R.id.tv_time);
		waitFor(() -> marked(month).contains(today()));
		Calendar c = Calendar.getInstance();
		assertEquals(c.get(Calendar.YEAR) + "年" + (c.get(Calendar.MONTH) + 1) + "月", time.getText().toString());
		b.findViewById(R.id.img_right).performClick();
		c.add(Calendar.MONTH, 1);
		assertEquals(c.get(Calendar.YEAR) + "年" + (c.get(Calendar.MONTH) + 1) + "月", time.getText().toString());
		assertTrue(marked(month).isEmpty());
		b.findViewById(R.id.img_left).performClick();
		assertEquals(List.of(today()), marked(month));
	}

	@Test
	public void signedInAlreadyToday() {
		new CalendarDao(RuntimeEnvironment.getApplication()).clearAll();
		login("6301", 0);
		Robolectric.buildActivity(SigninActivity.class).setup().get().findViewById(R.id.tv_sigin).performClick();
		waitFor(() -> PointsApi.point("6301") == 2);

		// the calendar has the day from the server and refuses by itself
		SignInCalenderActivity a = Robolectric.buildActivity(SignInCalenderActivity.class).setup().get();
		waitFor(() -> marked(a.findViewById(R.id.monthDateView)).contains(today()));
		a.findViewById(R.id.tv_siginclick).performClick();
		assertEquals("您已经签过到了", ShadowToast.getTextOfLatestToast());

		// with the phone's store emptied, the server answers that today is signed
		new CalendarDao(a).clearAll();
		a.findViewById(R.id.tv_siginclick).performClick();
		waitFor(() -> ShadowToast.showedToast("今日已签到"));
		assertEquals(2, PointsApi.point("6301"));
		assertEquals(1, PointsApi.signins("6301").size());
	}
}
