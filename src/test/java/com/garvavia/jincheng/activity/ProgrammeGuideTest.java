/*
 * Robolectric tests for a channel's programme guide screen, opened with a channel id, a name and a
 * live stream URL from the stub StationServer. The screen plays an ad video first and switches to
 * the live stream when the ad completes. Ten day tabs sit over a ViewPager, whose fragments are
 * found by the tag FragmentPagerAdapter gives them. Tests click programmes on past, current and
 * coming days to check play-back and refusals. They also call dealAdvers directly to check the
 * volume around ads.
 */
package com.garvavia.jincheng.activity;

import static com.garvavia.jincheng.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.VideoView;

import com.example.jwzt_jincheng.R;
import com.garvavia.jincheng.AppTestRunner;
import com.garvavia.jincheng.bean.TVProgramBean;
import com.garvavia.stubserver.StationServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppTestRunner.class)
public class ProgrammeGuideTest {

	private static TVFrequencyProgramActivity open() {
		Intent intent = new Intent().putExtra("Id", 1).putExtra("name", "晋城新闻综合")
				.putExtra("addressHLSURL", StationServer.get().baseUrl() + "/live/ch1.m3u8");
		return Robolectric.buildActivity(TVFrequencyProgramActivity.class, intent).setup().get();
	}

	/** The programme list of the day tab at position, once loaded. */
	private static ListView day(TVFrequencyProgramActivity a, int position) {
		// Looks the fragment up by the tag FragmentPagerAdapter assigns, the pager id plus the
		// position. The wait ends only once that fragment's list has an adapter, that is, once its
		// programmes have loaded.
		waitFor(() -> {
			Fragment f = a.getSupportFragmentManager()
					.findFragmentByTag("android:switcher:" + R.id.mViewPager_1 + ":" + position);
			return f != null && f.getView() != null
					&& ((ListView) f.getView().findViewById(R.id.lv_program)).getAdapter() != null;
		});
		return (ListView) a.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.mViewPager_1 + ":" + position).getView()
				.findViewById(R.id.lv_program);
	}

	private static void click(ListView lv, int position) {
		// performItemClick needs a row view, so one is built from the adapter, and the position
		// doubles as the id.
		lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
	}

	@Test
	public void daysAsTabs_todayOnAir_playedOnePlaysBack_comingOneDoesNot_share() {
		TVFrequencyProgramActivity a = open();
		VideoView video = a.findViewById(R.id.video_view);
		// String.valueOf turns a null URI into "null", so polling before the ad starts does not
		// throw.
		waitFor(() -> String.valueOf(shadowOf(video).getVideoURIString()).endsWith("/video/ad_live.mp4"));
		// Completing the ad switches playback to the live stream passed in the intent.
		shadowOf(video).getOnCompletionListener().onCompletion(null);
		assertTrue(shadowOf(video).getVideoURIString().endsWith("/live/ch1.m3u8"));

		RadioGroup tabs = a.findViewById(R.id.rg_nav_content);
		// Ten tabs with today at index 6, which leaves six past days and three coming ones.
		assertEquals(10, tabs.getChildCount());
		assertTrue(((RadioButton) tabs.getChildAt(6)).isChecked());
		assertTrue(((RadioButton) tabs.getChildAt(6)).getText().toString().endsWith("今天"));
		ListView today = day(a, 6);
		int onAir = -1;
		// Keeps the last row whose type is live, the programme on air.
		for (int i = 0; i < today.getAdapter().getCount(); i++) {
			if ("live".equals(((TVProgramBean) today.getAdapter().getItem(i)).getType())) {
				onAir = i;
			}
		}
		View row = today.getAdapter().getView(onAir, null, today);
		assertEquals("正在直播", ((TextView) row.findViewById(R.id.tv_status)).getText().toString());

		ListView yesterday = day(a, 5);
		TVProgramBean played = (TVProgramBean) yesterday.getAdapter().getItem(1);
		click(yesterday, 1);
		assertEquals(played.getM3U8(), shadowOf(video).getVideoURIString());
		// The played programme goes back through its m3u8 link, which carries a starttime query.
		assertTrue(played.getM3U8().contains("?starttime="));

		ListView tomorrow = day(a, 7);
		click(tomorrow, 0);
		assertEquals("该节目尚未开始", ShadowToast.getTextOfLatestToast());
		// A coming programme is refused, and the video keeps the previous one.
		assertEquals(played.getM3U8(), shadowOf(video).getVideoURIString());

		a.findViewById(R.id.iv_share).performClick();
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
	}

	@Test
	public void adUnmuted_getsBackTheVolumeItHadBeforeTheMute() {
		TVFrequencyProgramActivity a = open();
		AudioManager am = (AudioManager) a.getSystemService(Context.AUDIO_SERVICE);
		// The volume starts at 5. dealAdvers(3) must bring the music stream to 0, and
		// dealAdvers(4) must restore 5 rather than some default.
		am.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
		a.dealAdvers(3);
		assertEquals(0, am.getStreamVolume(AudioManager.STREAM_MUSIC));
		a.dealAdvers(4);
		assertEquals(5, am.getStreamVolume(AudioManager.STREAM_MUSIC));
	}
}
