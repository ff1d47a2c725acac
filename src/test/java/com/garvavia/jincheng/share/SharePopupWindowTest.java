package com.garvavia.jincheng.share;

import static com.garvavia.jincheng.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.Gravity;
import android.widget.GridView;

import com.example.jwzt_jincheng.R;
import com.garvavia.jincheng.AppTestRunner;
import com.umeng.socialize.ShareAction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.concurrent.atomic.AtomicInteger;

@RunWith(AppTestRunner.class)
public class SharePopupWindowTest {

	@Test
	public void aChosenPlatformGetsTheContentAndTheResultComesBack() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		AtomicInteger successes = new AtomicInteger();
		SharePopupWindow share = new SharePopupWindow(activity, 3, null, successes::incrementAndGet);
		ShareModel model = new ShareModel();
		model.setTitle("晋城新闻");
		model.setUrl("http://127.0.0.1/news/1");
		model.setImageUrl("http://127.0.0.1/news/1.png");
		share.initShareParams(model);
		share.showShareWindow();
		share.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);

		GridView grid = share.getContentView().findViewById(R.id.share_gridview);
		assertEquals(6, grid.getAdapter().getCount());
		grid.performItemClick(null, 2, 2);
		assertEquals("WEIXIN|晋城新闻|晋城新闻|http://127.0.0.1/news/1", ShareAction.getLastShare());
		assertFalse(share.isShowing());
		waitFor(() -> successes.get() == 1);

		// Weibo gets the text and picture only
		share.showShareWindow();
		grid = share.getContentView().findViewById(R.id.share_gridview);
		grid.performItemClick(null, 5, 5);
		assertEquals("SINA|null|晋城新闻|null", ShareAction.getLastShare());
	}
}
