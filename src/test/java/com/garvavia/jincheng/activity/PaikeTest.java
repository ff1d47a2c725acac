package com.garvavia.jincheng.activity;

import static com.garvavia.jincheng.TestUtil.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.example.jwzt_jincheng.R;
import com.garvavia.jincheng.AppTestRunner;
import com.garvavia.jincheng.TestUtil;
import com.garvavia.jincheng.app.Configs;
import com.garvavia.jincheng.app.JCApplication;
import com.garvavia.jincheng.topnewgrid.bean.UserBean;
import com.garvavia.jincheng.upload.EditActivity;
import com.garvavia.stubserver.AccountApi;
import com.garvavia.stubserver.PaikeApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(AppTestRunner.class)
public class PaikeTest {

	static UserBean login(String phone) {
		UserBean b = new UserBean();
		b.setUserID(AccountApi.addUser(phone, "secret1", "拍客" + phone));
		((JCApplication) RuntimeEnvironment.getApplication()).setUserBean(b);
		return b;
	}

	static byte[] fetch(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return in.readAllBytes();
		}
	}

	/** Taps a pick button of the upload screen and answers the picker with a new file. */
	static File pick(EditActivity a, int button, String name) throws Exception {
		File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
		Files.write(f.toPath(), ("bytes of " + name).getBytes(StandardCharsets.UTF_8));
		a.findViewById(button).performClick();
		Intent picker = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
		shadowOf(a).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
		return f;
	}

	/** Fills the upload screen and sends it. */
	static EditActivity upload(int button, String file, String title) throws Exception {
		EditActivity a = Robolectric.buildActivity(EditActivity.class).setup().get();
		if (file != null) {
			pick(a, button, file);
		}
		((EditText) a.findViewById(R.id.et_title)).setText(title);
		((EditText) a.findViewById(R.id.et_content)).setText("晚上八点以后人最多");
		a.findViewById(R.id.tv_manager).performClick();
		return a;
	}

	@Test
	public void uploadIsKeptAndListedInTheViewersVideos() throws Exception {
		login("13800010001");
		EditActivity a = upload(R.id.tv_video, "yeshi.mp4", "泽州夜市");
		waitFor(a::isFinishing);
		assertEquals("上传成功", ShadowToast.getTextOfLatestToast());

		String list = new String(fetch(String.format(Configs.paikeUrl, "706", 1, 6)), StandardCharsets.UTF_8);
		com.alibaba.fastjson.JSONObject first = JSON.parseArray(list).getJSONObject(0);
		assertEquals("泽州夜市", first.getString("name"));
		assertArrayEquals("bytes of yeshi.mp4".getBytes(StandardCharsets.UTF_8),
				fetch(first.getJSONArray("playList").getString(0)));
	}

	@Test
	public void uploadRules_notLoggedIn_nothingPicked_emptyTitle() throws Exception {
		((JCApplication) RuntimeEnvironment.getApplication()).setUserBean(null);
		EditActivity a = upload(R.id.tv_photo, "a.jpg", "标题");
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		assertEquals(Loginactivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		UserBean user = login("13800010002");
		upload(0, null, "标题");
		assertEquals("请选择视频或图片", ShadowToast.getTextOfLatestToast());
		EditActivity noTitle = upload(R.id.tv_photo, "b.jpg", "  ");
		assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
		TestUtil.settle(300);
		assertFalse(noTitle.isFinishing());
		assertTrue(PaikeApi.uploadTitles(user.getUserID()).isEmpty());
	}

	@Test
	public void myUploadsArePickedAndDeleted_uploadButtonOpensTheUploadScreen() throws Exception {
		UserBean user = login("13800010003");
		waitFor(upload(R.id.tv_video, "one.mp4", "第一条")::isFinishing);
		waitFor(upload(R.id.tv_photo, "two.jpg", "第二条")::isFinishing);

		MyFrequeencyActivity a = Robolectric.buildActivity(MyFrequeencyActivity.class).setup().get();
		ListView lv = a.findViewById(R.id.lv_myUpload);
		waitFor(() -> lv.getAdapter() != null && lv.getCount() == 2);
		assertTrue(TestUtil.screenText(a.getWindow().getDecorView()).contains("第二条\n第一条\n"));

		a.findViewById(R.id.tv_manager).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.rl_delete).getVisibility());
		lv.performItemClick(null, 1, 1);
		a.findViewById(R.id.tv_delete).performClick();
		Dialog confirm = ShadowAlertDialog.getLatestDialog();
		confirm.findViewById(R.id.tv_confirm).performClick();
		waitFor(() -> lv.getCount() == 1);
		assertEquals(Arrays.asList("第二条"), PaikeApi.uploadTitles(user.getUserID()));
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, a.findViewById(R.id.rl_delete).getVisibility());

		a.findViewById(R.id.tv_upload).performClick();
		assertEquals(EditActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}
}
