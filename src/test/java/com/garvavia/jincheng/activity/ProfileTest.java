/*
 * Robolectric tests for the profile screen: password change, input checks, saving the profile, and
 * a head photo that is picked, cropped and uploaded. Each is checked against the stub server's
 * user record through AccountApi and against the application's cached UserBean. logIn registers
 * the user on the server and puts a matching user, password included, into the app. person()
 * builds the screen and lets its spinners settle before a test reads or types. Tests press
 * tv_finish and then poll with waitFor, because the server replies arrive asynchronously.
 */
package com.garvavia.jincheng.activity;

import static com.garvavia.jincheng.TestUtil.settle;
import static com.garvavia.jincheng.TestUtil.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.example.jwzt_jincheng.R;
import com.garvavia.jincheng.AppTestRunner;
import com.garvavia.jincheng.TestUtil;
import com.garvavia.jincheng.app.Configs;
import com.garvavia.jincheng.app.JCApplication;
import com.garvavia.jincheng.topnewgrid.bean.UserBean;
import com.garvavia.stubserver.AccountApi;
import com.garvavia.stubserver.StationServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

@RunWith(AppTestRunner.class)
public class ProfileTest {

	private static JCApplication app() {
		return (JCApplication) RuntimeEnvironment.getApplication();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** A server user, logged in in the app as the login screen leaves it. */
	private static UserBean logIn(String phone, String pwd, String name) {
		UserBean u = new UserBean();
		// The server assigns the id, and the app user takes it so the profile requests reach this
		// account.
		u.setUserID(AccountApi.addUser(phone, pwd, name));
		u.setPhoneNum(phone);
		u.setPwd(pwd);
		u.setUsername(name);
		app().setUserBean(u);
		return u;
	}

	private static ActivityController<PersonInfoActivity> person() {
		ActivityController<PersonInfoActivity> c = Robolectric.buildActivity(PersonInfoActivity.class).setup();
		settle(100); // the spinners' first selections fill the day list
		return c;
	}

	private static void finish(Activity a, String toast) {
		a.findViewById(R.id.tv_finish).performClick();
		// Reads the newest toast right after the click, so this fits only errors the screen raises
		// before any request.
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void passwordIsChangedWithTheRightOldOne() {
		logIn("13500000001", "oldpass1", "周一");
		PersonInfoActivity a = person().get();
		type(a, R.id.et_yPsw, "oldpass1");
		type(a, R.id.et_newPwd, "newpass1");
		a.findViewById(R.id.tv_finish).performClick();
		// Polls the server first and then the app copy, each separately, because they complete on
		// different replies.
		waitFor(() -> "newpass1".equals(AccountApi.userField("13500000001", "pwd")));
		waitFor(a::isFinishing);// on the first of the two replies; the profile reply stores the user
		waitFor(() -> "newpass1".equals(app().getUserBean().getPwd()));
	}

	@Test
	public void profileAndPasswordErrors() {
		UserBean u = logIn("13500000002", "oldpass2", "周二");
		PersonInfoActivity a = person().get();
		// The checks run in a fixed order, so each step fixes one field and exposes the next
		// error: old password empty, short, wrong, then new password empty and short, then name
		// and phone.
		type(a, R.id.et_newPwd, "newpass2");
		finish(a, "原密码不能为空");
		// Three characters fall below the 6 to 11 range.
		type(a, R.id.et_yPsw, "123");
		finish(a, "请输入6～11位的原密码");
		// Seven characters pass the length check, so this reaches the comparison with the stored
		// password.
		type(a, R.id.et_yPsw, "wrong22");
		finish(a, "原密码不正确");
		type(a, R.id.et_yPsw, "oldpass2");
		type(a, R.id.et_newPwd, "");
		finish(a, "新密码不能为空");
		type(a, R.id.et_newPwd, "123");
		finish(a, "请输入6～11位的新密码");
		// A single space counts as empty, so the name is trimmed before the check.
		type(a, R.id.et_uName, " ");
		finish(a, "用户名不能为空");
		type(a, R.id.et_uName, "周二");
		// Five digits do not form a phone number.
		type(a, R.id.et_pNum, "12345");
		finish(a, "请输入正确的手机号");

		// the server checks the old password too: changed elsewhere, the app's copy is stale
		StationServer.get().users.get(u.getUserID()).put("pwd", "other222");
		type(a, R.id.et_pNum, "19900000002");// 16x and 19x numbers are mobile numbers too
		type(a, R.id.et_newPwd, "newpass2");
		a.findViewById(R.id.tv_finish).performClick();
		// The server logs the refusal and keeps other222.
		waitFor(() -> StationServer.get().log.contains("user " + u.getUserID() + ": wrong old password"));
		assertEquals("other222", AccountApi.userField("13500000002", "pwd"));
		// the profile is saved, and the app keeps the password that the server kept
		waitFor(a::isFinishing);
		// The app keeps the old password, not the one it tried to set.
		assertEquals("oldpass2", app().getUserBean().getPwd());
	}

	@Test
	public void profileShowsTheUserAndSavesChanges() {
		UserBean u = logIn("13500000003", "pass333", "周三");
		// Gender and birthday are set only on the app copy before the screen opens, so the checks
		// below show the screen reads the cached user.
		u.setGender("女");
		u.setBirthday("1990-05-12");
		PersonInfoActivity a = person().get();
		assertEquals("周三", ((EditText) a.findViewById(R.id.et_uName)).getText().toString());
		assertEquals("13500000003", ((EditText) a.findViewById(R.id.et_pNum)).getText().toString());
		assertTrue(((RadioButton) a.findViewById(R.id.radioButton2)).isChecked());
		// The day spinner shows 12 from 1990-05-12 once settle has filled its list.
		assertEquals("12", ((Spinner) a.findViewById(R.id.spinnerDay)).getSelectedItem());

		type(a, R.id.et_uName, "三哥");
		a.findViewById(R.id.radioButton1).performClick();
		a.findViewById(R.id.tv_finish).performClick();
		waitFor(a::isFinishing);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		assertEquals("三哥", AccountApi.userField("13500000003", "username"));
		assertEquals("男", AccountApi.userField("13500000003", "gender"));
		// The birthday goes back to the server unchanged.
		assertEquals("1990-05-12", AccountApi.userField("13500000003", "birthday"));
		assertEquals("三哥", app().getUserBean().getUsername());
	}

	@Test
	public void headPhotoIsCroppedUploadedAndShown() throws Exception {
		TestUtil.setDeviceId();
		logIn("13500000004", "pass444", "周四");
		File picked = new File(app().getCacheDir(), "picked.png");
		// A 600 by 400 solid blue PNG is written to the cache dir, so a file Uri can return it as
		// the picked image.
		Bitmap bmp = Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888);
		bmp.eraseColor(Color.BLUE);
		try (FileOutputStream out = new FileOutputStream(picked)) {
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		ActivityController<PersonInfoActivity> c = person();
		PersonInfoActivity a = c.get();
		a.findViewById(R.id.img_head).performClick();
		// Choosing the album starts a pick activity for a result, and that result is fed back with
		// the file Uri.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_album).performClick();
		Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

		// The profile then starts the cropper with that image.
		Intent crop = shadowOf(a).getNextStartedActivity();
		CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
		cropper.findViewById(R.id.tv_crop_ok).performClick();
		assertTrue(cropper.isFinishing());
		// Configs.filePath holds the cropped file's path after the crop. It is captured here
		// because it is emptied once the upload is done.
		File cropped = new File(Configs.filePath);

		c.pause().resume(); // back on the profile: the cropped photo is uploaded
		waitFor(() -> Configs.filePath.isEmpty());
		assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
		Bitmap shown = ((BitmapDrawable) ((android.widget.ImageView) a.findViewById(R.id.img_head)).getDrawable()).getBitmap();
		// The shown head is 300 by 300, whatever the size of the 600 by 400 source.
		assertEquals(300, shown.getWidth());
		assertEquals(300, shown.getHeight());
		String photo = AccountApi.userField("13500000004", "photo");
		assertEquals(photo, app().getUserBean().getPhoto());
		// The server's photo URL returns exactly the cropped file's bytes.
		try (InputStream in = new URL(photo).openStream()) {
			assertArrayEquals(Files.readAllBytes(cropped.toPath()), in.readAllBytes());
		}
	}
}
