/*
 * Shows a month calendar of sign-in days for the current user, taken from a local database, and
 * lets the user sign in for today. onCreate reads the user from the application, sets up the
 * avatar loader and views, and then calls initCalender. initCalender creates the DBManager and
 * sets date1 to today before query runs, because query compares each stored date with date1 to set
 * isinput. Signing in stores the day locally, marks it on the calendar, and then sends a request
 * to the server. The server's reply is ignored.
 */
package com.garvavia.jincheng.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.jwzt_jincheng.R;
import com.garvavia.jincheng.app.BaseActivity;
import com.garvavia.jincheng.app.Configs;
import com.garvavia.jincheng.app.JCApplication;
import com.garvavia.jincheng.rili.DBManager;
import com.garvavia.jincheng.rili.SignCalendar;
import com.garvavia.jincheng.rili.sqlit;
import com.garvavia.jincheng.topnewgrid.bean.UserBean;
import com.garvavia.jincheng.utils.DensityUtil;
import com.garvavia.jincheng.utils.UserToast;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SigninActivity extends BaseActivity implements View.OnClickListener{
	private SignCalendar signCalender;
	private DBManager dbManager;
	/**
	 * Today's date as yyyy-MM-dd. query relies on it being set before it runs.
	 */
	private String date1 = null;
	private String date = null;
	private TextView tv_sigin,tv_user;
	/**
	 * Holds every stored date passed to the calendar as marks. query appends to it and never
	 * clears it.
	 */
	private List<String> list=new ArrayList<String>();
	/** 当前日期是否已被添加到数据库中的标记 */
	boolean isinput=false;
	private TextView tv_datamounth;
	private ImageView img_back,img_left,img_right,imageView1;
	private DisplayImageOptions options;
	private ImageLoader imageLoader;
	private TextView tv_title;
	private TextView tv_manager;
	private JCApplication application;
	private UserBean userBean;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_signin);
		application = (JCApplication) getApplication();
		userBean = application.getUserBean();
		// Avatars are cached in memory and on disk and drawn with corners rounded by 35dp
		// converted to pixels. RGB_565 uses two bytes per pixel.
		options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).displayer(new RoundedBitmapDisplayer(DensityUtil.dip2px(this, 35))).build();
		imageLoader = ImageLoader.getInstance();
		findView();
		// Without a logged-in user no photo or name is shown; tapping sign-in then asks for login.
		if (userBean != null) {
			imageLoader.displayImage(userBean.getPhoto(), imageView1, options);
			String username = userBean.getUsername();
			if(!TextUtils.isEmpty(username)){
				tv_user.setText(username);
			}else{
				String phoneNum = userBean.getPhoneNum();
				// Keeps the first three characters and everything from index 7 on, so an 11-digit
				// number shows 3 digits, ****, then its last 4. It throws if the number is null or
				// shorter than 7 characters.
				tv_user.setText(phoneNum.substring(0,3)+"****"+phoneNum.substring(7));
			}
		}
		initCalender();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Re-reads the user so that a login made elsewhere lets sign-in work. The avatar and name
		// are still set only in onCreate.
		application = (JCApplication) getApplication();
		userBean = application.getUserBean();
	}
	private void findView(){
		img_back = (ImageView) findViewById(R.id.img_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_manager = (TextView) findViewById(R.id.tv_manager);
		signCalender = (SignCalendar) findViewById(R.id.signCalender);
		tv_datamounth = (TextView) findViewById(R.id.tv_datamounth);
		img_left = (ImageView) findViewById(R.id.img_left);
		img_right = (ImageView) findViewById(R.id.img_right);
		tv_sigin = (TextView) findViewById(R.id.tv_sigin);
		tv_user = (TextView) findViewById(R.id.tv_user);
		imageView1 = (ImageView) findViewById(R.id.imageView1);
		
		tv_title.setText("签到");
		tv_manager.setVisibility(View.GONE);
		
		img_back.setOnClickListener(this);
		img_left.setOnClickListener(this);
		img_right.setOnClickListener(this);
		tv_sigin.setOnClickListener(this);
	}
	private void initCalender() {
		//创建数据库对象
		dbManager = new DBManager(this);
		// Uses the same pattern as onClick, so stored dates and date1 compare as equal strings.
		SimpleDateFormat formatter=new SimpleDateFormat("yyyy-MM-dd");
		Date curDate=new Date(System.currentTimeMillis());
		date1=formatter.format(curDate);

		tv_datamounth.setText(signCalender.getCalendarYear()+"."+signCalender.getCalendarMonth()+"月");

		if (date != null) {
			// The year is the text before the first dash and the month is the text between the
			// first and last dash, so a month of "04" parses to 4.
			int years = Integer.parseInt(date.substring(0, date.indexOf("-")));
			int month = Integer
					.parseInt(date.substring(
							date.indexOf("-") + 1, date.lastIndexOf("-")));
			tv_datamounth.setText(years+"年"+month+"月");
			signCalender.showCalendar(years, month);
			signCalender.setCalendarDayBgColor(date,R.drawable.calendar_date_focused);
		}
		query();
		// Disables the button when today is already stored, so the same day cannot be added twice
		// from this screen.
		if (isinput) {
			tv_sigin.setText("已签到");
			tv_sigin.setEnabled(false);

		}
		signCalender.setOnCalendarDateChangedListener(new SignCalendar.OnCalendarDateChangedListener() {
			public void onCalendarDateChanged(int year, int month) {
				tv_datamounth.setText(year+"."+month+"月");
			}
		});
	}
	// 插入数据
	public void add(String addictivename) {
		ArrayList<sqlit> persons = new ArrayList<sqlit>();
		// Each record holds the date string and the flag "true".
		sqlit person1 = new sqlit(addictivename, "true");
		persons.add(person1);
		dbManager.add(persons);
	}
	public void query() {
		List<sqlit> persons = dbManager.query();
		//查询出所有数据 将其日期添加到标记数组
		for (sqlit person : persons) {
			list.add(person.date);
			//判断数据库的日期与今天的日期相同则isinput = true
			if(date1.equals(person.getDate())){
				isinput = true;
			}
		}
		signCalender.addMarks(list, 0);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			finish();
			break;
		case R.id.tv_sigin:
			if(userBean != null){
				// Takes the day from the calendar view rather than date1, formatted with the same
				// pattern.
				Date today=signCalender.getThisday();
				SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
				add(df.format(today));
				// Runs query again so the new day is marked. This adds the stored dates to list
				// again.
				query();
				// The server request is sent after the local insert. Its callbacks below do
				// nothing, so a failed request leaves the local record and the disabled button in
				// place.
				initData(userBean.getUserID());
				tv_sigin.setText("已签到");
				tv_sigin.setEnabled(false);
			}else{
				UserToast.toSetToast(this, "请先登录");
			}
			break;
		case R.id.img_left:
			signCalender.lastMonth();
			break;
		case R.id.img_right:
			signCalender.nextMonth();
			break;
		default:
			break;
		}
	}
	//向服务器提交签到
	private void initData(String userId) {
		// Fills the format string with the user id and "1". The same URL with "get" appended is
		// passed as the second argument.
		String siginUrl = String.format(Configs.addSinginUrl, userId,"1");
		RequestNoDateCache(siginUrl, siginUrl + "get", 1, -1);
	}
	@Override
	protected void initDataNetOrNoCache(String res, int statue, int isnocacheAnum) {
	}
	@Override
	protected void initDataOnSuccess(String res, int pd, int position) {
	}
	@Override
	protected void initDataOnFailure(String res, int pd, int position) {
	}
	@Override
	protected void initDataNetOnFinish(String res, int pd, int position) {
	}
	@Override
	protected void initDataOnStart(String res, int pd, int position) {
	}
}
