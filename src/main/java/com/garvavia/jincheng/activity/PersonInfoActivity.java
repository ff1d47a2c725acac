/*
 * Lets a logged-in user view and edit their profile: name, gender, phone, birthday, optional
 * password change and head photo. onCreate builds the year, month and day spinner lists and then
 * fills the form from the user held by JCApplication. Pressing finish validates the form and sends
 * a profile request and a password request, whose replies come back through initDataNetOnFinish
 * and mHandler. Head photos go from a picker dialog to a crop screen, and onResume uploads any
 * path left in Configs.filePath. mHandler's success messages update the shared user, so later
 * screens see the edits.
 */
package com.garvavia.jincheng.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.example.jwzt_jincheng.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garvavia.download.utils.BitmapUtils;
import com.garvavia.jincheng.app.BaseActivity;
import com.garvavia.jincheng.app.Configs;
import com.garvavia.jincheng.app.JCApplication;
import com.garvavia.jincheng.bean.EditHeadPhotoBean;
import com.garvavia.jincheng.topnewgrid.bean.UserBean;
import com.garvavia.jincheng.utils.CreateBmpFactory;
import com.garvavia.jincheng.utils.IsNonEmptyUtils;
import com.garvavia.jincheng.utils.UserToast;
import com.garvavia.jincheng.view.SelectPicDialog;
import com.garvavia.jincheng.weight.RoundedImageView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 个人信息
 */
public class PersonInfoActivity extends BaseActivity implements
		View.OnClickListener, SelectPicDialog.OnSelectPicOptionClick {
	private ImageView img_back;
	private TextView tv_manager;
	private TextView tv_title;
	private EditText et_yPsw;
	private EditText et_newPwd;
	/**
	 * Bitmap decoded from the picked or captured image; handler message 2 refreshes the head view
	 * from Configs.filePath only when this is non-null.
	 */
	private Bitmap bmp;
	private String filePath;

	private ArrayAdapter<String> adapterSpYear;
	private ArrayAdapter<String> adapterSpMonth;
	private ArrayAdapter<String> adapterSpDay;
	private List<String> listYear;
	private List<String> listMounth;
	private List<String> listDay;
	private RoundedImageView img_head;
	private RadioGroup tabs_rg;
	private View tv_finish;
	private EditText et_uName;
	private Spinner spinnerYear;
	private Spinner spinnerMounth;
	private Spinner spinnerDay;
	/**
	 * Year and 1-based month last chosen or parsed from the birthday; the month listener uses them
	 * to size the day list.
	 */
	private int thisYear;
	private int thisMonth;
	private EditText et_pNum;
	private UserBean userBean;
	private CreateBmpFactory mCreateBmpFactory;
	private EditHeadPhotoBean headPhotoBean;
	private SelectPicDialog selectPicDialog;
	/**
	 * Upload reply parsed in toUpImg's callback; it is non-empty whenever message 2 is sent, so
	 * handler case 2 can read element 0.
	 */
	private List<EditHeadPhotoBean> headPhoto;

	private DisplayImageOptions options;
	private ImageLoader imageLoader;
	private JCApplication app;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_person);
		// The stock head drawable stands in while loading, for an empty URI and on failure;
		// RGB_565 halves memory per pixel and corners are rounded by 5.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.head).showImageForEmptyUri(R.drawable.head)
				.showImageOnFail(R.drawable.head).cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new RoundedBitmapDisplayer(5)).build();
		imageLoader = ImageLoader.getInstance();
		app=(JCApplication) getApplication();
		listYear = new ArrayList<String>();
		listMounth = new ArrayList<String>();
		listDay = new ArrayList<String>();
		// Shadows the field assigned above with the same application object, so both refer to one
		// user.
		JCApplication app = (JCApplication) getApplication();
		userBean = app.getUserBean();
		findView();

		// 加载年份list
		Calendar cal = Calendar.getInstance();
		// For current year Y the list runs from Y-100 to Y+9, so its 110 entries put Y at index
		// 100, which is selected below as the default.
		for (int i = 0; i < 110; i++) {
			listYear.add("" + (cal.get(Calendar.YEAR) - 100 + i));
		}
		adapterSpYear = new ArrayAdapter<String>(PersonInfoActivity.this,
				R.layout.spinnerlayout, listYear);
		adapterSpYear.setDropDownViewResource(R.layout.spinner_item);
		spinnerYear.setAdapter(adapterSpYear);
		spinnerYear.setSelection(100);

		for (int i = 1; i <= 12; i++) {
			// Zero-padded so entries match the month part of a stored birthday, e.g. "03".
			listMounth.add((i < 10) ? "0" + i : i + "");
		}
		adapterSpMonth = new ArrayAdapter<String>(PersonInfoActivity.this,
				R.layout.spinnerlayout, listMounth);
		adapterSpMonth.setDropDownViewResource(R.layout.spinner_item);
		spinnerMounth.setAdapter(adapterSpMonth);

		adapterSpDay = new ArrayAdapter<String>(PersonInfoActivity.this,
				R.layout.spinnerlayout, listDay);
		adapterSpDay.setDropDownViewResource(R.layout.spinner_item);
		spinnerDay.setAdapter(adapterSpDay);

		spinnerYear
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> adapterview,
							View view, int i, long l) {
						// Only records the year; the day list is rebuilt only when the month
						// listener fires.
						thisYear = Integer.parseInt(listYear.get(i));
					}

					@Override
					public void onNothingSelected(AdapterView<?> adapterview) {

					}
				});

		spinnerMounth
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> arg0, View arg1,
							int position, long arg3) {
						// 改变天
						listDay.clear();
						int dayofm;
						// The list holds 1-based month strings, so "02" gives 2.
						thisMonth = Integer.parseInt(listMounth.get(position));
						if (thisYear != 0 && thisMonth != 0) {
							// Date(year, month, 0) takes a zero-based month and day 0 as the day
							// before the 1st, so the 1-based month lands on the last day of that
							// month; getDate() then gives its day count.
							dayofm = new Date(thisYear, thisMonth, 0).getDate();
						} else {
							Calendar c = Calendar.getInstance();
							thisYear = c.get(Calendar.YEAR);
							thisMonth = c.get(Calendar.MONTH);
							dayofm = new Date(thisYear, thisMonth, 0).getDate();
						}
						for (int i = 1; i <= dayofm; i++) {
							listDay.add((i < 10) ? "0" + i : i + "");
						}
						// The day adapter shares listDay, so refilling the list in place and
						// notifying is enough to redraw it.
						adapterSpDay.notifyDataSetChanged();
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
					}
				});

		// Must run after the lists and adapters exist, because it selects entries by searching
		// those lists.
		initData();
	}

	/**
	 * Copies the logged-in user into the form; with no user only the default head image is set and
	 * the spinners keep their defaults.
	 */
	private void initData() {
		if (userBean != null) {
			img_head.setImageResource(com.example.ijkplayer.R.drawable.ic_launcher);

			String username = userBean.getUsername();
			String phoneNum = userBean.getPhoneNum();
			if (!TextUtils.isEmpty(username)) {
				et_uName.setText(username);
			} else {
				// Masks the middle of the number, e.g. "13912345678" becomes "139****5678" (first
				// three chars, four stars, then from index 7).
				et_uName.setText(phoneNum.subSequence(0, 3) + "****"
						+ phoneNum.substring(7));
			}

			String gender = userBean.getGender();
			// Any gender other than "女", including empty, checks the first radio button, matching
			// how onClick maps the buttons back to "男" and "女".
			if (!TextUtils.isEmpty(gender) && gender.equals("女")) {
				tabs_rg.check(R.id.radioButton2);
			} else {
				tabs_rg.check(R.id.radioButton1);
			}

			if (!TextUtils.isEmpty(phoneNum)) {
				et_pNum.setText(phoneNum);
			}

			String birthday = userBean.getBirthday();

			if (!TextUtils.isEmpty(birthday)) {
				// Expects "year-month-day" with zero-padded month and day, since each part is
				// matched by string equality against the spinner lists.
				String s[] = birthday.split("-");
				thisYear = Integer.parseInt(s[0]);
				thisMonth = Integer.parseInt(s[1]);
				
				for (int x = 0; x < listYear.size(); x++) {
					String ss = listYear.get(x);
					if (ss.equals(s[0]) ) {
						spinnerYear.setSelection(x);
						break;
					}
				}
				for (int x = 0; x < listMounth.size(); x++) {
					String ss = listMounth.get(x);
					if (ss.equals(s[1])) {
						spinnerMounth.setSelection(x);
						break;
					}
				}

				// 加载天list
				listDay.clear();
				// Same last-day-of-month calculation as the month listener, done here so the day
				// list exists before the stored day is searched.
				int dayNumOfMonth = new Date(thisYear, thisMonth, 0).getDate();
				for (int i = 1; i <= dayNumOfMonth; i++) {
					listDay.add((i < 10) ? "0" + i : i + "");
				}
				
				// A fresh adapter over the refilled listDay replaces the one from onCreate before
				// the stored day is selected.
				adapterSpDay = new ArrayAdapter<String>(
						PersonInfoActivity.this, R.layout.spinnerlayout, listDay);
				adapterSpDay.setDropDownViewResource(R.layout.spinner_item);
				spinnerDay.setAdapter(adapterSpDay);
				for (int x = 0; x < listDay.size(); x++) {
					String ss = listDay.get(x);
					if (ss.equals(s[2])
							) {
						spinnerDay.setSelection(x);
						break;
					}
				}
				
			}
		} else {
			img_head.setImageResource(R.drawable.head);
		}
	}

	/**
	 * Binds views and hooks the head image, finish and back views to onClick; the title is set
	 * here and the manager label hidden.
	 */
	private void findView() {
		et_newPwd = (EditText) findViewById(R.id.et_newPwd);
		et_yPsw = (EditText) findViewById(R.id.et_yPsw);
		img_head = (RoundedImageView) findViewById(R.id.img_head);
		img_head.setOnClickListener(this);
		tabs_rg = (RadioGroup) findViewById(R.id.tabs_rg);
		et_uName = (EditText) findViewById(R.id.et_uName);
		img_back = (ImageView) findViewById(R.id.img_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_manager = (TextView) findViewById(R.id.tv_manager);
		spinnerYear = (Spinner) findViewById(R.id.spinnerYear);
		spinnerMounth = (Spinner) findViewById(R.id.spinnerMounth);
		spinnerDay = (Spinner) findViewById(R.id.spinnerDay);
		et_pNum = (EditText) findViewById(R.id.et_pNum);

		tv_title.setText("个人信息");
		tv_manager.setVisibility(View.GONE);
		tv_finish = findViewById(R.id.tv_finish);

		tv_finish.setOnClickListener(this);
		img_back.setOnClickListener(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Uploads whatever path Configs.filePath holds; handler cases 2 and 3 clear it so the same
		// file is not sent again on the next resume.
		if(IsNonEmptyUtils.isString(Configs.filePath)){
			toUpImg(Configs.filePath);
		}
		UserBean userBean = app.getUserBean();
		if(userBean!=null){
			userBean.getPhoto();
			if(IsNonEmptyUtils.isString(userBean.getPhoto())){
				imageLoader.displayImage(userBean.getPhoto(), img_head, options);
			}
		}
	}

	private boolean isFirstFlag = true;
	/**
	 * Runs server results on the main thread: 1 reports a saved profile or password, returns
	 * result code 9 with isChanged and closes; 2 applies an uploaded photo; 3 reports a failed
	 * upload.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				UserToast.toSetToast(PersonInfoActivity.this, "修改成功");
				Intent intent = new Intent();
				intent.putExtra("isChanged", true);
				setResult(9, intent);
				finish();
				break;
			case 2:
				// headPhoto was filled by the upload callback before this message was sent, and
				// the new photo URL is stored on the shared user so onResume can reload it.
				headPhotoBean = headPhoto.get(0);
				if(headPhotoBean!=null){
					if(bmp!=null){
						img_head.setImageBitmap(BitmapUtils.getSDCardToBitmap(Configs.filePath));
						UserToast.toSetToast(PersonInfoActivity.this, headPhotoBean.getMessage());
						System.out.println("===========>>"+Configs.filePath);
						Configs.filePath="";
					}
					app=(JCApplication) getApplication();
					app.getUserBean().setPhoto(headPhotoBean.getPhoto());
				}
				break;
			case 3:
				// Clears the path so onResume does not retry the failed upload.
				Configs.filePath="";
				UserToast.toSetToast(PersonInfoActivity.this, "修改失败");
				break;
			default:
				break;
			}
		};
	};
	/**
	 * 
	 * @Description:判断手机号是否正确
	 * @param mobiles
	 * @return
	 */
	private boolean isMobileNO(String mobiles) {
		// Requires 11 digits starting with 1 and a second character from the class, so a 10-digit
		// string or one starting with 2 fails.
		Pattern p = Pattern.compile("^1[3|4|5|6|7|8|9]\\d{9}$");
		Matcher m = p.matcher(mobiles);
		return m.matches();
	}

	@Override
	public void onClick(View v) {
		// Finish checks the name, then the phone, then the passwords, and returns on the first
		// failure with a toast, so nothing is sent until every check passes.
		switch (v.getId()) {
		case R.id.img_back:
			finish();
			break;
		case R.id.tv_finish:
			String userName = et_uName.getText().toString().trim();
			if (TextUtils.isEmpty(userName)) {
				UserToast.toSetToast(PersonInfoActivity.this, "用户名不能为空");
				return;
			}

			String phoneNum = et_pNum.getText().toString();
			boolean phoneFlag = isMobileNO(phoneNum);
			if (!phoneFlag) {
				UserToast.toSetToast(PersonInfoActivity.this, "请输入正确的手机号");
				return;
			}
			String originalPwd = et_yPsw.getText().toString().trim();
			String newPwd = et_newPwd.getText().toString().trim();
			// Password fields matter only if either is filled: then the old one must be 6 to 11
			// characters and equal the stored password, and the new one must be present and also 6
			// to 11.
			if (!TextUtils.isEmpty(originalPwd) || !TextUtils.isEmpty(newPwd)) {
				if (!TextUtils.isEmpty(originalPwd)) {
					if (originalPwd.length() >= 6 && originalPwd.length() <= 11) {
						if (!originalPwd.equals(userBean.getPwd())) {
							UserToast.toSetToast(PersonInfoActivity.this,
									"原密码不正确");
							return;
						}
						if (!TextUtils.isEmpty(newPwd)) {
							if (newPwd.length() < 6 || newPwd.length() > 11) {
								UserToast.toSetToast(PersonInfoActivity.this,
										"请输入6～11位的新密码");
								return;
							}
						} else {
							UserToast.toSetToast(PersonInfoActivity.this,
									"新密码不能为空");
							return;
						}
					} else {
						UserToast.toSetToast(PersonInfoActivity.this,
								"请输入6～11位的原密码");
						return;
					}
				} else {
					UserToast.toSetToast(PersonInfoActivity.this, "原密码不能为空");
					return;
				}
			}

			// The first radio button maps to "男" and anything else to "女", the reverse of the
			// mapping in initData.
			int checkId = tabs_rg.getCheckedRadioButtonId();
			String s = "男";
			if (checkId == R.id.radioButton1) {
				s = "男";
			} else {
				s = "女";
			}

			// Built from the spinner positions in the same zero-padded form initData parses, e.g.
			// "1990-03-07".
			String year = listYear.get(spinnerYear.getSelectedItemPosition());
			String month = listMounth
					.get(spinnerMounth.getSelectedItemPosition());
			String day = listDay.get(spinnerDay.getSelectedItemPosition());
			String birthday = year + "-" + month + "-" + day;

			try {
				// Name and gender are URL-encoded because they can hold Chinese text; the third
				// RequestData argument is the code checked in initDataNetOnFinish.
				String infoURL = String.format(Configs.urlUpdatePersonInfo,
						userBean.getUserID(),URLEncoder.encode(userName,"utf-8"),
						birthday,URLEncoder.encode(s, "utf-8"));
				RequestData(infoURL, infoURL + "get", 1, -1);

				// The password request is sent whenever a user is stored, with code 2, even when
				// both password fields are empty.
				JCApplication app = (JCApplication) getApplication();
				UserBean userBean2 = app.getUserBean();
				if (userBean2 != null) {
					String userID = userBean2.getUserID();
					String pwdURL = String.format(Configs.urlModifyPwd, userID,
							URLEncoder.encode(originalPwd, "utf-8"),
							URLEncoder.encode(newPwd, "utf-8"));
					RequestData(pwdURL, pwdURL + "get", 2, -1);
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			break;

		case R.id.img_head:
			showSelectDialog();
			break;

		default:
			break;
		}

	}

	@Override
	protected void initDataOnSuccess(String result, int code, int biaoshi) {

	}

	@Override
	protected void initDataOnStart(String result, int code, int biaoshi) {

	}

	@Override
	protected void initDataOnFailure(String failure, int code, int biaoshi) {

	}

	@Override
	protected void initDataNetOnFinish(String result, int code, int biaoshi) {
		// Code 1 is the profile reply, a JSON array of users whose first element replaces the
		// stored user; code 2 is the password reply, applied only when its message equals "修改成功".
		if (!TextUtils.isEmpty(result)) {
			if (code == 1) {
				JCApplication app = (JCApplication) getApplication();

				Gson gson = new Gson();
				List<UserBean> list = gson
						.fromJson(result, new TypeToken<ArrayList<UserBean>>() {
						}.getType());
				// Keeps the password already held locally, since the profile reply is used as the
				// new user object.
				UserBean userBean = list.get(0);
				// 密码只在修改密码成功时（code 2）换成新的
				userBean.setPwd(app.getUserBean().getPwd());
				app.setUserBean(userBean);
				mHandler.sendEmptyMessage(1);
			} else if (code == 2) {
				try {
					JSONArray jsonArray = new JSONArray(result);
					String msg = jsonArray.optJSONObject(0).optString("message");
					// Stores the new password so later checks in onClick compare against it.
					if (msg.equals("修改成功")) {
						app.getUserBean().setPwd(et_newPwd.getText().toString().trim());
						mHandler.sendEmptyMessage(1);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	protected void initDataNetOrNoCache(String result, int code, int biaoshi) {

	}

	/**
	 * Creates the picker dialog once and reuses it; it reports the chosen option through
	 * OnPicSelect.
	 */
	private void showSelectDialog() {
		if (selectPicDialog == null) {
			selectPicDialog = new SelectPicDialog(this);
			selectPicDialog.setCancelable(true);
			selectPicDialog.setCanceledOnTouchOutside(true);
			selectPicDialog.setOnSelectPicClickListener(this);
		}
		selectPicDialog.show();
	}

	@Override
	public void OnPicSelect(int id) {
		// Created lazily on the first pick and then used by onActivityResult, which reads its file
		// paths.
		if (mCreateBmpFactory == null) {
			mCreateBmpFactory = new CreateBmpFactory(this, this);
		}
		switch (id) {
		// 从相册选择
		case R.id.tv_album:
			mCreateBmpFactory.OpenGallery();
			break;
		case R.id.tv_take_photo:
			mCreateBmpFactory.OpenCamera();
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Request code 3 handles one pick source and 4 the other; each decodes the image
		// differently and then opens the crop screen.
		if (requestCode == 3) {

			String picPath = mCreateBmpFactory.getBitmapFilePath(requestCode,
					resultCode, data);

			if (new File(picPath).exists()) {
				bmp = BitmapUtils.yasuoimg(picPath);
				beginCrop(bmp, picPath);
			}

		} else if (requestCode == 4) {
			// Here a null intent is skipped before reading the path, and the path itself is
			// checked for null before the file test.
			if (data != null) {
				String picPath = mCreateBmpFactory.getBitmapFilePath(
						requestCode, resultCode, data);
				filePath = picPath;
				if (picPath != null && new File(picPath).exists()) {
					bmp = mCreateBmpFactory.getBitmapByOpt(picPath);
					beginCrop(bmp, picPath);
				}
			}
		}
   }

	private void beginCrop(Bitmap bitmap, String filepath) {
		// The bitmap goes through the static Configs.bitmap rather than the intent, and the crop
		// screen is started with request code 8, which onActivityResult does not handle.
		Configs.bitmap = bitmap;
		Intent intent = new Intent(PersonInfoActivity.this,CropImageActivity.class);
		
		intent.putExtra("filePath", filepath);
		
		startActivityForResult(intent, 8);
	}

	/**
	 * Posts the image as a multipart field named "file" to the upload URL built from user ID,
	 * platform, app version and device ID; the reply is routed to mHandler as message 2 or 3.
	 */
	private void toUpImg(String absolutePath) {
		final JCApplication app = (JCApplication) getApplication();
		UserBean loginResultBean = app.getUserBean();
		String versionName = null;
		try {
			PackageInfo info = getPackageManager().getPackageInfo(
					this.getPackageName(), 0);
			versionName = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {

			e.printStackTrace();
		}
		TelephonyManager TelephonyMgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		String szImei = TelephonyMgr.getDeviceId();// 获取手机识别码
		// The user ID fills two placeholders, followed by "android", the version name (null if
		// lookup failed) and the device ID.
		String url = String.format(Configs.UpLoadHeadUrl,
				loginResultBean.getUserID(), loginResultBean.getUserID(),
				"android", versionName, szImei);
		RequestParams params = new RequestParams();
		params.addBodyParameter("file", new File(absolutePath));
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onStart() {

			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				if (isUploading) {
					// Progress percent only goes to the log, e.g. 512 of 2048 bytes gives 25.
					int precent = (int) (current * 100) / (int) total;
					System.out.println("uploaduploadupload: " + current + "/"
							+ total + "/" + precent);
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				System.out.println("===========>>"+result);
				// Parsed with fastjson into EditHeadPhotoBean items; an empty or null list sends
				// no message, so the form is left unchanged.
				headPhoto = JSON.parseArray(result, EditHeadPhotoBean.class);
				if (headPhoto != null && !headPhoto.isEmpty()) {
					mHandler.sendEmptyMessage(2);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				System.out.println("upload: " + error.getExceptionCode() + ":"
						+ msg);
				mHandler.sendEmptyMessage(3);
			}
		});
	}
}
