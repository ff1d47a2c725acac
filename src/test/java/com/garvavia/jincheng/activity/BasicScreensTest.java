/*
 * Checks the about, feedback and notice-detail screens against the station server started by
 * AppTestRunner. Each test opens a screen under Robolectric, waits with TestUtil for its request,
 * and compares what the WebView loaded, what the screen shows or what the server kept.
 */
package com.garvavia.jincheng.activity;

import static com.garvavia.jincheng.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;

import com.example.jwzt_jincheng.R;
import com.garvavia.jincheng.AppTestRunner;
import com.garvavia.jincheng.TestUtil;
import com.garvavia.jincheng.app.Configs;
import com.garvavia.jincheng.utils.DialogUtils;
import com.garvavia.jincheng.bean.MainDataBean;
import com.garvavia.stubserver.BasicApi;
import com.garvavia.stubserver.StationServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

@RunWith(AppTestRunner.class)
public class BasicScreensTest {

	@Test
	public void aboutUsShowsTheStationsText() throws Exception {
		AboutUsActivity a = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
		WebView wb = a.findViewById(R.id.wb_about);
		waitFor(() -> shadowOf(wb).getLastLoadedUrl() != null);
		// The shadow WebView only records the address, so the test fetches that address itself and
		// checks the page contains the server's about text.
		try (InputStream in = new URL(shadowOf(wb).getLastLoadedUrl()).openStream()) {
			String page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			assertTrue(page.contains(StationServer.get().dataText("about")));
		}
	}

	@Test
	public void aboutUsFailing_closesItsLoadingDialogAndSaysSo() {
		String about = Configs.aboutOurUrl;
		// The about request goes to a path the server has no data for, so the failure branch runs;
		// the old address is restored in finally because Configs fields are static and later tests
		// read them.
		Configs.aboutOurUrl = StationServer.get().baseUrl() + "/api/noAboutUs";
		try {
			Robolectric.buildActivity(AboutUsActivity.class).setup();
			// Any toast counts as the failure message, and after it the shared progress dialog
			// field has to be cleared.
			waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
			assertNull(ReflectionHelpers.getStaticField(DialogUtils.class, "progressDialog"));
		} finally {
			Configs.aboutOurUrl = about;
		}
	}

	@Test
	public void feedbackIsSentAndKept_emptyIsNotSent() {
		ActivityController<HelpFeedbackActivity> c = Robolectric.buildActivity(HelpFeedbackActivity.class).setup();
		HelpFeedbackActivity a = c.get();
		EditText et = a.findViewById(R.id.et_opinion);
		// Feedback is counted from the current size because the list is static on the server and
		// other tests may already have added to it.
		int before = BasicApi.FEEDBACK.size();

		// Text of spaces only is expected to be refused without a request; settle gives a request
		// time to arrive before the count is compared.
		et.setText("   ");
		a.findViewById(R.id.tv_commit).performClick();
		TestUtil.settle(300);
		assertEquals(before, BasicApi.FEEDBACK.size());
		assertFalse(a.isFinishing());

		// The server has to store this text exactly as typed, ampersand included.
		et.setText("节目很好看 & 希望多播新闻");
		a.findViewById(R.id.tv_commit).performClick();
		waitFor(a::isFinishing);
		assertEquals("节目很好看 & 希望多播新闻", BasicApi.FEEDBACK.get(BasicApi.FEEDBACK.size() - 1));
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void noticeDetailLoadsItsContent() {
		// Only id, node id, name and publish time are set; the body the WebView shows comes from
		// the server.
		MainDataBean bean = new MainDataBean();
		bean.setId("9001");
		bean.setNodeid("672");
		bean.setName("台风天气停播通知");
		bean.setPubtime("2026-12-01 08:30:00");
		Intent intent = new Intent().putExtra("bean", bean);
		ShowDetailActivity a = Robolectric.buildActivity(ShowDetailActivity.class, intent).setup().get();
		WebView wv = a.findViewById(R.id.wv);
		waitFor(() -> shadowOf(wv).getLastLoadDataWithBaseURL() != null);
		assertTrue(shadowOf(wv).getLastLoadDataWithBaseURL().data.contains("12月2日凌晨1点至5点停播"));
		// The publish time has to appear on screen at least to the minute.
		assertTrue(TestUtil.screenText(a.getWindow().getDecorView()).contains("2026-12-01 08:30"));
	}
}
