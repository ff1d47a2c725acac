/*
 * Shows the logged-in user's sign-in calendar and handles the daily sign-in. onCreate requests
 * this month's records (type 2), and the handler passes the parsed list to insertSingin, which
 * writes each date into CalendarDao, recomputes the consecutive-day streak and sets the button.
 * The streak is shared through two preference files: the last counted date in yestoday/yestodays
 * and the count in day/days, which saveSignDay writes together. A tap submits a sign-in (type 1)
 * and updates the streak locally through qiandao, and the server's answer drives handler case 0,
 * which marks today and adds points.
 */
package com.garvavia.jincheng.activity;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.example.jwzt_jincheng.R;
import com.garvavia.datepicker.MonthDateView;
import com.garvavia.jincheng.app.BaseActivity;
import com.garvavia.jincheng.app.Configs;
import com.garvavia.jincheng.app.JCApplication;
import com.garvavia.jincheng.bean.SinginBean;
import com.garvavia.jincheng.topnewgrid.bean.UserBean;
import com.garvavia.jincheng.topnewgrid.db.CalendarDao;
import com.garvavia.jincheng.utils.DensityUtil;
import com.garvavia.jincheng.utils.IsNonEmptyUtils;
import com.garvavia.jincheng.utils.TimeUtil;
import com.garvavia.jincheng.utils.UserToast;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 签到界面
 * 
 */
@SuppressLint("NewApi")
public class SignInCalenderActivity extends BaseActivity implements View.OnClickListener,MonthDateView.YearAndMonthCallBack {

	private ImageView img_back;//返回键
	private TextView tv_title;//标题
	private TextView tv_manager;//管理
	private TextView tv_datamounth;//日期
	private ImageView img_left;//往前翻
	private ImageView img_right;//往后翻
	private TextView tv_sigin;//签到获取积分
	private TextView tv_user;//用户名
	private ImageView imageView1;//用户图片
	private TextView tv_time;//年月日
	private MonthDateView monthDateView;//显示日期控件
	private TextView tv_siginclick;//点击签到
	
	/**
	 * Days of the shown month that have a sign-in, as handed to MonthDateView. It may hold the
	 * placeholder 32.
	 */
	private List<Integer> signInList;//签到日期呈现的集合
	private JCApplication application;
	private UserBean userBean;
	private CalendarDao dao;
	/**
	 * Records from the type 2 reply. insertSingin compares each one with the next in the order the
	 * server returned them.
	 */
	private List<SinginBean> mList;//从网络端获得的日期呈现的集合
	
	private ImageLoader imageLoader;// Imageloader
	private DisplayImageOptions options;// DisplayImageOptions是用于设置图片显示的类
	
	/**
	 * Today's date, fixed in onCreate with a 1-based month. It is used for the request range, the
	 * month query and the check for today's entry.
	 */
	private int mCurrYear;
	private int mCurrMonth;
	private int mCurrDay;

	/**
	 * Assigned in onResume and reassigned by saveSignDay. insertSingin and qiandao read these
	 * fields, so they must not run before onResume.
	 */
	private SharedPreferences shareYestoday;
	private SharedPreferences shareday;
	
	/**
	 * False until the first onResume, which shows the plain label; later resumes show the stored
	 * streak instead.
	 */
	private boolean isfirst;
	private int days;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_signin_calendar);
		application= (JCApplication) getApplication();
		userBean = application.getUserBean();//获得登录用户的user
		mList = new ArrayList<SinginBean>();//从网络端获得的签到日期呈现的集合
		/**
		 * 初始化imageloader参数
		 */
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.head) // 设置图片下载期间显示的图片
		.showImageForEmptyUri(R.drawable.head) // 设置图片Uri为空或是错误的时候显示的图片
		.showImageOnFail(R.drawable.head) // 设置图片加载或解码过程中发生错误显示的图片
		.cacheInMemory(true) // 设置下载的图片是否缓存在内存中(true/false)
		.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中(true/false)
		.bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的解码类型
		.displayer(new RoundedBitmapDisplayer(DensityUtil.dip2px(this, 35))).build();
		
		imageLoader = ImageLoader.getInstance();
		/**
		 * 初始化现在的年月日
		 */
		Calendar calendar = Calendar.getInstance();
		mCurrYear = calendar.get(Calendar.YEAR);
		mCurrMonth = calendar.get(Calendar.MONTH) + 1;
		mCurrDay = calendar.get(Calendar.DAY_OF_MONTH);
		dao = new CalendarDao(this);//数据的操作
		findView();//根据id指向布局文件
		initData();//初始化数据
	}

	
	/**
	 * 初始化数据
	 */
	private void initData() {
		if (userBean != null) {
			
			// The month is not zero-padded, and the range ends on day 32, past any month's last
			// day: month 3 of year Y gives Y-3-01 to Y-3-32.
			String begindate = mCurrYear+"-"+mCurrMonth+"-"+"01";
			String enddate = mCurrYear+"-"+mCurrMonth+"-"+"32";
			String url = String.format(Configs.getSinginUrl,userBean.getUserID(),begindate,enddate);
			RequestNoDateCache(url, url+"get", 2, -1);
		}
	}

	/**
	 * 将网络端获取的签到记录保存到本地数据库，并计算连续签到的天数，
	 * 然后根据今天是否已签到更新签到按钮
	 */
	private void insertSingin() {
		if (IsNonEmptyUtils.isList(mList)) {
			String counted = shareYestoday.getString("yestodays", "");//本机已算进连续天数的最后一次签到
			for (int i = 0; i < mList.size(); i++) {
				String createTime = mList.get(i).getCreateTime();//获取yyyy-mm-dd HH:MM:ss
				// The first ten characters are the yyyy-MM-dd part, and its three pieces become
				// the dao's year, month and day.
				String time = createTime.substring(0, 10);//截取日期
				String[] times = time.split("-");
				// Every record reaches the dao, even the ones skipped for the streak below.
				dao.add(new Integer(times[0]), new Integer(times[1]), new Integer(times[2]));
				if (IsNonEmptyUtils.isString(counted) && TimeUtil.getDistanceTimes(time, counted) > 0) {
					continue;//这次签到已算过，只记到日历上
				}
				// Example: if the counted date is one day before this record and the stored streak
				// is 4, the streak becomes 5. Any other gap restarts it at 1.
				if (i == 0 && !time.equals(counted)) {//本月第一次签到还没算过：紧接本机上次签到就接着数，否则从一天数起
					saveSignDay(time, IsNonEmptyUtils.isString(counted) && TimeUtil.getDistanceTimes(counted, time) == 1 ? shareday.getInt("days", 0) + 1 : 1);
				}
				// yestodays follows each processed record, so after the loop it holds the last
				// one.
				shareYestoday = getSharedPreferences("yestoday", MODE_PRIVATE);
				SharedPreferences.Editor editor = shareYestoday.edit();
				editor.putString("yestodays", time);
				editor.commit();
				//再判断这些mlist的索引
				if (i + 1 < mList.size()) {
					String createTime2 = mList.get(i + 1).getCreateTime();
					String time2 = createTime2.substring(0, 10);
					int day = (int) TimeUtil.getDistanceTimes(time, time2);
					if (day == 1) {//相差一天，连续签到天数加一
						days = shareday.getInt("days",0);
						saveSignDay(time, days +1);
					}else if (day == 0) {//前后两天相同，那么只算一天的
						saveSignDay(time, shareday.getInt("days", 0));
					}else {
						saveSignDay(time,1);
					}
				}else if (i+1 == mList.size()) {//那么是最后一次签到
					int days2 = 0;
					if (mList.size() == 1) {//只有一次
						String createTime2 = mList.get(i).getCreateTime();
						String time2 = createTime2.substring(0, 10);
						int day = (int) TimeUtil.getDistanceTimes(time2, time);
						if (day == 1) {
							days = shareday.getInt("days",0);
							saveSignDay(time2, days);
						}else if (day == 0) {//前后两天相同，那么只算一天的
							saveSignDay(time2, shareday.getInt("days", 0));
						}else{
							saveSignDay(time2, 1);
						}
					}else{
						String createTime2 = mList.get(i - 1).getCreateTime();
						String time2 = createTime2.substring(0, 10);
						days2 = (int) TimeUtil.getDistanceTimes(time2, time);
						if (days2 == 1) {
							days = shareday.getInt("days",0);
							saveSignDay(time, days);
						}else if (days2 == 0) {//前后两天相同，那么只算一天的
							saveSignDay(time, shareday.getInt("days", 0));
						}else{
							saveSignDay(time, 1);
						}
						
					}
				}
			}
			signInList = dao.queryByYearAndMonth(mCurrYear+"", mCurrMonth+"");
			// With no sign-in this month, the dao gets day 32, beyond any month's last day, and
			// the calendar still receives a non-empty list.
			if (signInList == null) {//本月没有签到记录时存一个占位值
				dao.add(mCurrYear, mCurrMonth, 32);
				signInList=new ArrayList<Integer>();
				signInList.add(32);
			}
			// The month-change callback is registered only here, after the records arrive.
			monthDateView.setYearAndMonthListener(this);
			monthDateView.setTextView(tv_time, null);
			monthDateView.setDaysHasThingList(signInList);
			
			// Compares the stored last date with today. One day back keeps the streak for qiandao
			// to raise, the same day keeps it, a longer gap resets it to 1, and no stored date
			// starts it at 1 from today.
			String yestoday = shareYestoday.getString("yestodays", "");
			if (IsNonEmptyUtils.isString(yestoday)) {//不为空
				String today = TimeUtil.getDate2();
				int day = (int) TimeUtil.getDistanceTimes(yestoday, today);
				
				if (day == 1) {//今天还没签到：上次签到日期和天数不变，签到时再加
					days = shareday.getInt("days", 0);
					saveSignDay(yestoday, days);
				}else {
					if (day == 0) {
						
					}else{
						saveSignDay(yestoday, 1);
					}
				}
			}
			else{
				String ysetoday = TimeUtil.getDate2();
				//第一次签到，保存为连续签到一天
				saveSignDay(ysetoday, 1);
			}
			days = shareday.getInt("days", 0);//按存下的连续天数显示，下面再存回去
			// The button state comes from today's dao entry, not from the preferences, and a
			// stored streak of 0 is shown as 1 day.
			boolean exist = dao.isExist(mCurrYear, mCurrMonth, mCurrDay);
			if (exist) {
				tv_siginclick.setBackground(getResources().getDrawable(R.drawable.yuanjiaosigingrey));
				tv_siginclick.setTextColor(Color.parseColor("#acacac"));
			}else{
				tv_siginclick.setBackground(getResources().getDrawable(R.drawable.yuanjiaosigin));
				tv_siginclick.setTextColor(Color.parseColor("#ffffff"));
			}
			System.out.println(""+days);
			if (exist) {
				if (days == 0) {
					tv_siginclick.setText("已连续签到1天");
				}
				else{
					tv_siginclick.setText("已连续签到" + days + "天");
				}
			}else{
				tv_siginclick.setText("签到");
			}
			
			/**
			 * 再然后，更新一下连续签到天数
			 */
			shareday = getSharedPreferences("day", MODE_PRIVATE);
			SharedPreferences.Editor editorDay = shareday.edit();
			editorDay.putInt("days", days);
			editorDay.commit();
		}
	}

	/**
	 * Writes the last sign-in date and the streak together, commits each one synchronously, and
	 * reassigns both preference fields.
	 */
	private void saveSignDay(String date,int days){
		shareYestoday = getSharedPreferences("yestoday", MODE_PRIVATE);
		SharedPreferences.Editor editor = shareYestoday.edit();
		editor.putString("yestodays", date);
		editor.commit();
		
		shareday = getSharedPreferences("day", MODE_PRIVATE);
		SharedPreferences.Editor editorDay = shareday.edit();
		editorDay.putInt("days", days);
		editorDay.commit();

	}
	
	/**
	 * 签到后根据上次签到日期更新连续签到天数，并提示获得的积分
	 * 需要两个变量，一个是上次签到的日期，一个是连续签到的天数
	 */
	private void qiandao() {
		// Example: if the user signed in yesterday with a stored streak of 3, today saves 4 and
		// the toast shows 4 days and 20 points, which is 5 per streak day. A second sign-in on the
		// same day changes nothing.
		String yestoday = shareYestoday.getString("yestodays", "");
		days = shareday.getInt("days", 0);
		if (IsNonEmptyUtils.isString(yestoday)) {
			String today = TimeUtil.getDate2();
			int day = (int) TimeUtil.getDistanceTimes(yestoday, today);
			if (day == 1) {
				days = shareday.getInt("days", 0);
				saveSignDay(today, days + 1);
				UserToast.showImageToast(this, "连续签到" + (days + 1) + "天加"+(days + 1)*5 );
			}else {
				if (day == 0) {

				}else{
					//重新开始计数，保存为连续签到一天
					saveSignDay(today, 1);
					UserToast.showImageToast(this, "连续签到1天加5分");

				}
			}
		}
		else{
			String ysetoday = TimeUtil.getDate2();
			//第一次签到，保存为连续签到一天
			saveSignDay(ysetoday, 1);
			UserToast.showImageToast(this, "连续签到1天加5分");
		}
		/**
		 * 连续签到天数变色
		 */
		int days = shareday.getInt("days", 0);
		if (days != 0) {
			tv_siginclick.setBackground(getResources().getDrawable(R.drawable.yuanjiaosigingrey));
			tv_siginclick.setTextColor(Color.parseColor("#acacac"));
			tv_siginclick.setText("已连续签到"+days + "天");
			/**
			 * 再然后，更新一下连续签到天数
			 */
			shareday = getSharedPreferences("day", MODE_PRIVATE);
			SharedPreferences.Editor editorDay = shareday.edit();
			editorDay.putInt("days", days);
			editorDay.commit();
		}
		
	}
	@Override
	protected void onResume() {
		super.onResume();
		application= (JCApplication) getApplication();
		userBean = application.getUserBean();
		shareYestoday = getSharedPreferences("yestoday", MODE_PRIVATE);
		shareday = getSharedPreferences("day", MODE_PRIVATE);
		if (isfirst) {
			int days = shareday.getInt("days", 0);
			if (days != 0) {
				tv_siginclick.setText("连续签到"+(days) + "天");
			}
		}else{
			isfirst = true;
			tv_siginclick.setText("签到");
			
		}
	}
	/**
	 * 找到控件，然后根据id找到布局
	 */
	private void findView() {
		img_back = (ImageView) findViewById(R.id.img_back);//返回键
		tv_title = (TextView) findViewById(R.id.tv_title);//标题栏中间设置签到
		tv_manager = (TextView) findViewById(R.id.tv_manager);
		tv_datamounth = (TextView) findViewById(R.id.tv_datamounth);//日期不用管
		img_left = (ImageView) findViewById(R.id.img_left);//左键
		img_right = (ImageView) findViewById(R.id.img_right);//右箭头
		tv_sigin = (TextView) findViewById(R.id.tv_sigin);//签到获取积分
		tv_user = (TextView) findViewById(R.id.tv_user);//用户名
		imageView1 = (ImageView) findViewById(R.id.imageView1);
		tv_time = (TextView) findViewById(R.id.tv_time);//年月日
		tv_siginclick = (TextView) findViewById(R.id.tv_siginclick);//点击签到
		tv_title.setText("签到");
		
		monthDateView = (MonthDateView) findViewById(R.id.monthDateView);//日历控件
		tv_manager.setVisibility(View.GONE);//设置管理不可见
		img_back.setOnClickListener(this);
		img_left.setOnClickListener(this);
		img_right.setOnClickListener(this);
		tv_sigin.setOnClickListener(this);
		tv_siginclick.setOnClickListener(this);
		// When no user is logged in, the avatar and name are not shown, but the click listeners
		// above are already set.
		if (userBean == null) {//未登录：不显示头像和用户名，点签到时提示先登录
			return;
		}
		imageLoader.displayImage(userBean.getPhoto(), imageView1, options);//加载头像
		String username = userBean.getUsername();//用户名
		if (!TextUtils.isEmpty(username)) {
			tv_user.setText(username);
		}else{
			String phoneNum = userBean.getPhoneNum();
			// Keeps the first three characters and everything from index 7 on, so an 11-digit
			// number shows 3 digits, four stars and the last 4. The number needs at least 7
			// characters.
			tv_user.setText(phoneNum.substring(0, 3)+"****"+phoneNum.substring(7));
		}
	}
	boolean isinput=false;
	
	/**
	 * 主界面的触发事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			finish();
			break;
		case R.id.img_left://左箭头触发事件
			monthDateView.onLeftClick();
			break;
		case R.id.img_right://右箭头触发事件
			monthDateView.onRightClick();;
			break;
		case R.id.tv_siginclick://点击签到
			if (userBean!=null) {//只有登录用户才可以点击签到
				// Today's dao entry blocks a second sign-in. Otherwise the request is sent, and
				// qiandao updates the streak without depending on its reply.
				boolean exist = dao.isExist(mCurrYear, mCurrMonth, mCurrDay);
				if (exist) {
					Toast.makeText(this, "您已经签过到了", Toast.LENGTH_SHORT).show();
				}else{
					signIn(userBean.getUserID());
					qiandao();
				}
			}else{
				UserToast.toSetToast(this, "请先登录");
			}
			break;
		}
	}
	/**
	 * 向后台提交签到
	 * 
	 * @param userId
	 *            userBean.getUserID()
	 */
	private void signIn(String userId) {//默认签到
		// The second format argument is the literal "1". Type 1 routes the reply to the sign-in
		// branch of initDataNetOrNoCache.
		String url = String.format(Configs.addSinginUrl, userId, "1");
		RequestNoDateCache(url, url + "get", 1, -1);
	}
	

	@Override
	protected void initDataOnSuccess(String content, int type, int what) {
		
	}

	@Override
	protected void initDataOnStart(String content, int type, int what) {
		
	}

	@Override
	protected void initDataOnFailure(String failure, int type, int what) {
		
	}

	@Override
	protected void initDataNetOnFinish(String content, int type, int what) {
		
	}

	/**
	 * 获得数据就来到这里了，网络端请求数据，然后获得签到的数据json，然后解析
	 */
	@Override
	protected void initDataNetOrNoCache(String content, int type, int what) {
		if (type ==1) {//签到请求的结果
			System.out.println(content);
			if (!TextUtils.isEmpty(content)) {
				try {
					JSONObject object = new JSONObject(content);
					String maessage = object.optString("message");
					String status = object.optString("status");
					// Status "0" and status "1" both run handler case 0, and only "0" adds the
					// already-signed toast. Other statuses and JSON that fails to parse change
					// nothing.
					if (status.equals("0")) {
						handler.sendEmptyMessage(0);
						runOnUiThread(new Runnable() {//此方法在请求线程上运行，提示要放到主线程
							public void run() {
								Toast.makeText(SignInCalenderActivity.this, "今日已签到", Toast.LENGTH_SHORT).show();
							}
						});
					}else if (status.equals("1")) {
						handler.sendEmptyMessage(0);
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}else if (type == 2) {//签到的日历
			// Reads the dataList array into SinginBean objects with fastjson. An empty or missing
			// list leaves insertSingin unrun.
			String string = JSON.parseObject(content).getString("dataList");
			mList = JSON.parseArray(string, SinginBean.class);//获取了一个dataList中的数据
			if (IsNonEmptyUtils.isList(mList)) {
				handler.sendEmptyMessage(1);//保存签到记录并计算连续签到天数
			}
		}
	}
	/**
	 * Created on the main thread, so both cases run there even when the reply arrives on the
	 * request thread.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				//签到成功。把数据保留到数据库
				dao.signIn();
				signInList = dao.queryByYearAndMonth(mCurrYear+"", mCurrMonth+"");
				Toast.makeText(SignInCalenderActivity.this, "签到成功", Toast.LENGTH_SHORT).show();
				monthDateView.setDaysHasThingList(signInList);
				monthDateView.invalidate();
				tv_siginclick.setBackground(getResources().getDrawable(R.drawable.yuanjiaosigingrey));
				tv_siginclick.setTextColor(Color.parseColor("#acacac"));//点击签到
				// The point value is kept as a decimal string. This adds 2 and stores the bean
				// back in the application, so it needs a logged-in user and a numeric point value.
				userBean.setPoint(Integer.parseInt(userBean.getPoint())+2 + "");//一次签到完成，增长两个积分
             	application.setUserBean(userBean);
             	break;
			case 1:
				//网络端获取的签到记录保存到本地数据库中
				insertSingin();
			}
		};
	};
	@Override
	public void callBackYearAndMonth(int year, int month) {//切换月份后刷新该月的签到日期
		// MonthDateView calls this with the month it switched to, and this reloads that month's
		// marks from the dao.
		signInList = dao.queryByYearAndMonth(year+"", month+"");
		monthDateView.setDaysHasThingList(signInList);
		monthDateView.invalidate();
	}
}
