/*
 * Builds a home tab from three network replies and a local sign-in streak. onCreateView binds the
 * views and initData sends three requests. initDataNetOnFinish sorts each reply by its request
 * code into listfocus, listGonggao or mListAll and posts a message to mHandler. mHandler's cases
 * then build the carousel, start the notice rotation, or filter and show the program grid. A Timer
 * and mHandler's self-repeating delayed messages drive the carousel and the notice rotation until
 * onDestroyView stops them, while onResume and setUserVisibleHint run qiandao to update the streak
 * and send a sign-in request.
 */
package com.garvavia.jincheng.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.jwzt_jincheng.R;
import com.garvavia.jincheng.activity.BMServiceActivity;
import com.garvavia.jincheng.activity.GuaGuaLeActivity;
import com.garvavia.jincheng.activity.HuoDongListActivity;
import com.garvavia.jincheng.activity.ShowDetailActivity;
import com.garvavia.jincheng.activity.YaoYiYaoActivity;
import com.garvavia.jincheng.activity.YaoYiYaoTVActivity;
import com.garvavia.jincheng.activity.YouJinXiListActivity;
import com.garvavia.jincheng.adapter.TitleImageAdapter;
import com.garvavia.jincheng.adapter.YaoyiyaoGvAdapter;
import com.garvavia.jincheng.app.BaseFragment;
import com.garvavia.jincheng.app.Configs;
import com.garvavia.jincheng.app.JCApplication;
import com.garvavia.jincheng.bean.MainDataBean;
import com.garvavia.jincheng.bean.ProgramBean;
import com.garvavia.jincheng.inteface.ConfirmAndCanncelInterface;
import com.garvavia.jincheng.topnewgrid.bean.UserBean;
import com.garvavia.jincheng.topnewgrid.db.CalendarDao;
import com.garvavia.jincheng.upload.EditActivity;
import com.garvavia.jincheng.utils.DialogUtils;
import com.garvavia.jincheng.utils.IsNonEmptyUtils;
import com.garvavia.jincheng.utils.ParseJsonUtils;
import com.garvavia.jincheng.utils.SYStemPrintUtils;
import com.garvavia.jincheng.utils.TimeUtil;
import com.garvavia.jincheng.view.NoInterceptViewPager;
import com.garvavia.jincheng.view.PullableScrollView;
import com.garvavia.jincheng.weight.AutoVerticalScrollTextView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Home tab that combines a focus-image carousel, a rolling notice line, a grid of program entries
 * and a daily sign-in check. The Context comes in through the constructor (a fragment the system
 * rebuilds takes its activity instead), which is why the ValidFragment lint check is suppressed.
 */
@SuppressLint("ValidFragment")
public class PaikeFragment extends BaseFragment implements ViewPager.OnPageChangeListener,
		NoInterceptViewPager.ScrollVerticalListener,ConfirmAndCanncelInterface
{
	/**
	 * Set by the constructor, or by onCreateView from getActivity() when still null; the adapters,
	 * inflated views, toasts and the streak preferences in qiandao use it.
	 */
	private Context mContext;
	private NoInterceptViewPager pager;// 首页图片轮播
	private LinearLayout pointLayout;//轮播小点
	private ImageView last;
	private TextView title;
	private List<MainDataBean> listfocus;// 图片数据
	private List<MainDataBean> listGonggao;
	TitleImageAdapter titleAdapter;//图片轮播的Adapte
	private GridView gv_program;
	private LinearLayout ll_titleImage;
	private List<ProgramBean> mList;
	private AutoVerticalScrollTextView mAutoVerticalScrollTextView;//标题自动轮播

	/**
	 * picSize is fixed by initTitleView; onPageSelected folds every position with % picSize, so
	 * dots and titles wrap when the position reaches picSize or more.
	 */
	private int picSize;// 图片总张数
	/**
	 * Next page for the timer: case 4 of mHandler uses it and then increments it, and
	 * onPageSelected overwrites it with the page actually shown.
	 */
	private int picIndex;// 图片索引
	private static final int INTERNAL = 5000;//图片轮播循环间隔时间
	private Timer timer;
	private TimerTask task;
	private PullableScrollView scrollView1;
	private JCApplication app;
	private UserBean userBean;
	private CalendarDao dao;
	private View view;
	/**
	 * shareYestoday keeps the last sign-in date under "yestodays" and shareday keeps the streak
	 * length under "days"; qiandao reads both and saveSignDay writes both.
	 */
	private SharedPreferences shareYestoday, shareday;
	private List<ProgramBean> mListAll;
	private YaoyiyaoGvAdapter adapter;
	/**
	 * Names of the notices; number counts rotations, and number % string.length picks both the
	 * notice shown and the one a click opens.
	 */
	private String[] string;
	private int number;
	boolean isFirst = true;
	public PaikeFragment()
	{
	}

	public PaikeFragment(Context context)
	{
		mContext = context;

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		// findView must run before any handler message is handled, because cases 1, 3, 5 and 6
		// touch the views it binds.
		view = inflater.inflate(R.layout.paikefragment, container, false);
		if (mContext == null)
			mContext = getActivity();
		mList = new ArrayList<ProgramBean>();
		mListAll = new ArrayList<ProgramBean>();
		app = (JCApplication) getActivity().getApplication();
		userBean = app.getUserBean();
		dao = new CalendarDao(getActivity());
		findView();
		mHandler.sendEmptyMessage(2);
		initData();
		return view;
	}
	/**
	 * 方法说明：分理数据
	 */
	private void fenliData()
	{
		// Matches are appended to mList, which onCreateView created empty; posting message 1
		// afterwards makes initView build the grid from the filtered list.
		for (int i = 0; i < mListAll.size(); i++)
		{
			//只获取APPURL:2和APPURL:3开头的项目
			if ((mListAll.get(i).getMenuUrl().startsWith("APPURL:2") || mListAll
					.get(i).getMenuUrl().startsWith("APPURL:3")))
			{
				//只显示已打开的
				if (mListAll.get(i).getChanlStatus().equals("1"))
				{
					mList.add(mListAll.get(i));
				}
			}
		}
		mHandler.sendEmptyMessage(1);
	}
	private void initViewNotificatio()
	{
		// Called through message 6 only after listGonggao came back non-empty; the first name is
		// shown at once and message 5 takes over every INTERNAL ms.
		List<String> ss = new ArrayList<String>();
		if (IsNonEmptyUtils.isList(listGonggao))
		{
			for (int i = 0; i < listGonggao.size(); i++) {
				ss.add(listGonggao.get(i).getName());
			}
			string = new String[ss.size()];
			ss.toArray(string);
		}
			mAutoVerticalScrollTextView.setText(string[0]);
			mHandler.sendEmptyMessageDelayed(5, INTERNAL);

		mAutoVerticalScrollTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v)
			{
				Intent i = new Intent(mContext, ShowDetailActivity.class);
				// Uses the same index as case 5, so with 3 notices and number 4 the click opens
				// notice 1, the one on screen.
				i.putExtra("bean",listGonggao.get(number%string.length));
				startActivity(i);
			}
		});
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			// Messages: 0 filters the program list, 1 builds the grid, 2 shows the loading dialog,
			// 3 builds the carousel, 4 advances it, 5 rotates the notice, 6 starts the notices, 7
			// records the sign-in in dao.
			switch (msg.what)
			{
			case 0:
				fenliData();
				break;
			case 1:
				initView();
				DialogUtils.dismisLoadingDialog();
				break;
			case 2:
				DialogUtils.showLoadingDialog(mContext, "", "");
				break;
			case 3:
				// 界面已销毁后才到的回复不再建轮播、公告轮播
				if (getView() != null)
					addTitleImage();
				break;
			case 4:
				// Moves to the current picIndex and then increments it; MTask posts this message
				// once per INTERNAL ms.
				pager.setCurrentItem(picIndex++, true);	
				break;
			case 5:
				mAutoVerticalScrollTextView.next();
				number++;
				mAutoVerticalScrollTextView.setText(string[number%string.length]);
				// Re-sending itself keeps the rotation going every INTERNAL ms; only
				// removeMessages(5) in onDestroyView breaks the chain.
				mHandler.sendEmptyMessageDelayed(5, INTERNAL);
				break;
			case 6:
				if (getView() != null)
					initViewNotificatio();
				break;
			case 7:
				// Reached when the sign-in reply has status "1"; being the last case it needs no
				// break.
				dao.signIn();
			}
			
			
		}
	};

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		// 界面销毁后停止图片轮播和公告轮播，不再往 mHandler 发消息
		if (timer != null)
			timer.cancel();
		mHandler.removeMessages(5);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// userBean is read in onCreateView, so a visibility callback that comes before the view
		// exists finds it null and skips the sign-in check.
		if (userBean != null)
			qiandao();
	}
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if(isVisibleToUser &&userBean != null){
		qiandao();
		}
	}

	// 保存连续签到的一些数据
	private void saveSignDay(String yetoday, int daysize)
	{
		// 保存昨日日期
		shareYestoday = getActivity().getSharedPreferences("yestoday",
				Context.MODE_PRIVATE);
		// commit() writes synchronously, so qiandao sees the new date on its next run even if it
		// follows at once.
		SharedPreferences.Editor e = shareYestoday.edit();
		e.putString("yestodays", yetoday);
		e.commit();
		// 保存连续签到天数
		shareday = getActivity().getSharedPreferences("day",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor d = shareday.edit();
		d.putInt("days", daysize);
		d.commit();
		// The sign-in request goes out only after both values are stored; its reply arrives in
		// initDataNetOnFinish under code 1.
		signIn(userBean.getUserID());
	}

	private void signIn(String userId)
	{
		// Request code 1 routes the reply to the last branch of initDataNetOnFinish.
		String siginUrl = String.format(Configs.addSinginUrl, userId, "1");
		RequestData(siginUrl, siginUrl + "get", 1, -1);
	}

	private void qiandao()
	{
		shareYestoday = mContext.getSharedPreferences("yestoday",
				Context.MODE_PRIVATE);
		shareday = mContext.getSharedPreferences("day", Context.MODE_PRIVATE);
		String yestoday = shareYestoday.getString("yestodays", "");
		if (IsNonEmptyUtils.isString(yestoday))
		{
			String today = TimeUtil.getDate2();
			// The result of getDistanceTimes decides the case: 1 extends the streak, 0 does
			// nothing, any other value restarts it at 1.
			int chaDays = (int) TimeUtil.getDistanceTimes(yestoday, today);
			
			if (chaDays == 1)
			{
				int days = shareday.getInt("days", 0);
				saveSignDay(today, days + 1);
				// Points shown are the new streak times 5: a stored streak of 4 saves 5 and shows
				// 5 days and 25 points.
				DialogUtils.showComfirDialog("连续签到"+(days+1)+"天加"+(days+1)*5,getActivity(),PaikeFragment.this);
			} else if (chaDays != 0)
			{
				saveSignDay(today, 1);
				DialogUtils.showComfirDialog("连续签到1天加5分",getActivity(),PaikeFragment.this);
			}
	
		} else
		{
			String ysetoday = TimeUtil.getDate2();
			// No stored date means no earlier sign-in, so the streak starts at 1.
			saveSignDay(ysetoday, 1);

			DialogUtils.showComfirDialog("连续签到1天加5分",getActivity(),PaikeFragment.this);
		}

	}

	private void initView()
	{
		// A fresh adapter is built from mList each time message 1 arrives.
		adapter = new YaoyiyaoGvAdapter(mContext, mList);
		gv_program.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	/**
	 * 方法说明：初始化View
	 */
	private void findView()
	{

		gv_program = (GridView) view.findViewById(R.id.gv_program);
		ll_titleImage = (LinearLayout) view.findViewById(R.id.ll_titleImage);
		scrollView1 = (PullableScrollView) view
				.findViewById(R.id.scrollView1);
		mAutoVerticalScrollTextView = (AutoVerticalScrollTextView) view
				.findViewById(R.id.tv_noticeContent);

		gv_program.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id)
			{
				Intent intent = null;
				// menuUrl is split on "," and the first part on ":"; for "APPURL:23,x" code is
				// "23" and YaoYiYaoActivity starts with url "x". Codes 20 and 30 need no second
				// part, and an unlisted code starts nothing.
				String menuUrl = (mList.get(position)).getMenuUrl();
				if (IsNonEmptyUtils.isString(menuUrl))
				{
					String[] menuUrlSplit = menuUrl.split(",");

					String[] appUrlsplit = menuUrlSplit[0].split(":");
					String code = appUrlsplit[1];
					if (code.equals("20"))
					{
						intent = new Intent(getActivity(), EditActivity.class);

					} else if (code.equals("30"))
					{
						intent = new Intent(getActivity(),
								BMServiceActivity.class);
					} else if (code.equals("22"))
					{
						intent = new Intent(getActivity(),
								YaoYiYaoTVActivity.class);
						intent.putExtra("url", menuUrlSplit[1]);
					} else if (code.equals("23"))
					{
						intent = new Intent(getActivity(),
								YaoYiYaoActivity.class);
						intent.putExtra("url", menuUrlSplit[1]);
					} else if (code.equals("24"))
					{
						intent = new Intent(getActivity(),
								YouJinXiListActivity.class);
						intent.putExtra("url", menuUrlSplit[1]);
					} else if (code.equals("26"))
					{
						intent = new Intent(getActivity(),
								HuoDongListActivity.class);
						intent.putExtra("url", menuUrlSplit[1]);
					} else if (code.equals("25"))
					{
						intent = new Intent(getActivity(),
								GuaGuaLeActivity.class);
						intent.putExtra("name", mList.get(position).getName());
						intent.putExtra("url", menuUrlSplit[1]);
					}
					if (intent != null)
						startActivity(intent);
				}

			}
		});
	}

	/**
	 * 方法说明：请求网络数据
	 */
	private void initData()
	{
		// Each request has its own code, and initDataNetOnFinish uses it to tell the three replies
		// apart; the second argument is the URL plus "get".
		DialogUtils.showLoadingDialog(getActivity(), "", "");
		// 请求焦点图片数据
		String contentUrl = String.format(Configs.manuscriptUrl, "703", 1, 5);
		RequestData(contentUrl, contentUrl + "get", Configs.manuscriptCode, -1);
			
		//请求公告数据
		String gonggaotUrl = String.format(Configs.manuscriptUrl, "704", 1, 10);
		RequestData(gonggaotUrl, gonggaotUrl + "get", Configs.gonggaotCode, -1);
		// 请求节目单
		String programUrl = Configs.programUrl;
		RequestData(programUrl, programUrl + "get", Configs.programCode, -1);

		
	}

	/**
	 * Null for either date gives -1; otherwise the millisecond difference is divided by 86,400,000
	 * and truncated, so 36 hours gives 1, and an oDate before fDate gives a negative count.
	 */
	public static int getIntervalDays(Date fDate, Date oDate)
	{

		if (null == fDate || null == oDate)
		{
			return -1;
		}

		long intervalMilli = oDate.getTime() - fDate.getTime();

		return (int) (intervalMilli / (24 * 60 * 60 * 1000));

	}

	@Override
	protected void initDataOnSuccess(String result, int code, int biaoshi)
	{

	}

	@Override
	protected void initDataOnStart(String result, int code, int biaoshi)
	{
		DialogUtils.showLoadingDialog(getActivity(), "", "");

	}

	@Override
	protected void initDataOnFailure(String failure, int code, int biaoshi)
	{
		DialogUtils.dismisLoadingDialog();
	}

	@Override
	protected void initDataNetOnFinish(String result, int code, int biaoshi)
	{
		// Each branch parses its reply and posts a message only when the result is non-empty; an
		// empty reply leaves that section unbuilt.
		SYStemPrintUtils.systemPrint("result:", result, true);
		// 节目单
		if (code == Configs.programCode)
		{
			mListAll = ParseJsonUtils.getProgram(result);
			if (IsNonEmptyUtils.isList(mListAll))
				mHandler.sendEmptyMessage(0);
		} else if (code == Configs.manuscriptCode)
		{
			listfocus = ParseJsonUtils.getManuscriptContentData(result);
			if (IsNonEmptyUtils.isList(listfocus))
			{
				mHandler.sendEmptyMessage(3);
			}
		} else if (code ==Configs.gonggaotCode)
		{
			listGonggao = ParseJsonUtils.getManuscriptContentData(result);
			if (IsNonEmptyUtils.isList(listGonggao))
			{
				mHandler.sendEmptyMessage(6);
			}
		} else if (code == 1)
		{
			System.out.println(result);
			if (!TextUtils.isEmpty(result))
			{
				try
				{
					JSONObject object = new JSONObject(result);
					String desc = object.optString("message");
					String status = object.optString("status");
					// Status "0" means the server already has today's sign-in; "1" leads to
					// dao.signIn through message 7.
					if (status.equals("0"))
					{
						// 此方法在请求线程上运行，提示要放到主线程
						mHandler.post(new Runnable() {
							public void run() {
								Toast.makeText(mContext, "今日已签到", Toast.LENGTH_SHORT).show();
							}
						});
					} else if (status.equals("1"))
					{
						mHandler.sendEmptyMessage(7);
					}

				} catch (JSONException e)
				{
					// A reply that is not valid JSON is only printed; nothing is shown to the
					// user.
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	protected void initDataNetOrNoCache(String result, int code, int biaoshi)
	{

	}



	/**
	 * 方法说明：添加图片播放View
	 */
	@SuppressWarnings("deprecation")
	private void addTitleImage()
	{

		// Clearing first means a later focus reply replaces the carousel instead of stacking a
		// second one.
		if (ll_titleImage != null)
			ll_titleImage.removeAllViews();
		View header = LayoutInflater.from(mContext).inflate(
				R.layout.addtitleimage, null);
		pager = (NoInterceptViewPager) header.findViewById(R.id.pager);
		pager.setScrollListener(this);
		pager.setOnPageChangeListener(this);
		pointLayout = (LinearLayout) header.findViewById(R.id.points);

		// 用于显示焦点图片节目标题
		title = (TextView) header.findViewById(com.example.ijkplayer.R.id.title);
		// 设置图片的高度为屏幕高度的三分之一
		DisplayMetrics metric = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
		int screenHeight = metric.heightPixels;
		// Height is a third of the screen, so a 1920-pixel-high display gives 640 pixels.
		header.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				screenHeight / 3));
		// 初始化滚动图片
		initTitleView();
		ll_titleImage.addView(header);
		ViewTreeObserver observer=ll_titleImage.getViewTreeObserver();
		observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
              // The loading dialog closes once the new header has been laid out, and again on any
              // later layout pass of ll_titleImage.
              DialogUtils.dismisLoadingDialog();
            }
          });
		pager.requestDisallowInterceptTouchEvent(true);
	}

	private void initTitleView()
	{
		if (listfocus == null)
			return;
		titleAdapter = new TitleImageAdapter(listfocus, mContext);
		pager.setAdapter(titleAdapter);
		picSize = listfocus.size();
		picIndex = 0;

		handlePoints();

		// 重新初始化Timer，通过Handler发送消息去切换图片
		if (timer != null && task != null)
		{
			timer.cancel();
			task.cancel();
		}
		timer = new Timer();
		task = new MTask();
		timer.schedule(task, 1000, INTERNAL);// 最初延时1秒,此后间隔5秒执行任务
	}

	/**
	 * 方法说明：初始化轮播小点
	 */
	private void handlePoints()
	{
		if (listfocus == null || listfocus.size() <= 0)
			return;
		title.setText(listfocus.get(0).getName().trim());

		if (pointLayout.getChildCount() > 0)
		{
			pointLayout.removeAllViews();
		}

		// One dot per focus image with 10-pixel side margins; the first is lit and kept in last so
		// onPageSelected can unlight it.
		for (int i = 0; i < listfocus.size(); i++)
		{
			ImageView p = new ImageView(mContext);
			LinearLayout.LayoutParams pa = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			pa.setMargins(10, 0, 10, 0);
			p.setLayoutParams(pa);
			p.setImageResource(R.drawable.point);
			pointLayout.addView(p, i);
		}
		// 设置第一张图片点为高亮
		last = (ImageView) pointLayout.getChildAt(0);
		last.setImageResource(R.drawable.point_light);

	}

	@Override
	public void onPageScrollStateChanged(int arg0)
	{

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2)
	{

	}

	@Override
	public void onPageSelected(int position)
	{

		// 判断listfocus是否为空
		if (listfocus == null || listfocus.size() <= 0)
			return;
		// 取消上一个点的高亮
		last.setImageResource(R.drawable.point);
		// 高亮当前选择图片的点
		((ImageView) pointLayout.getChildAt(position % picSize))
				.setImageResource(R.drawable.point_light);
		title.setText(listfocus.get(position % picSize).getName().trim());
		last = (ImageView) pointLayout.getChildAt(position % picSize);
		picIndex = position;
	}

	/**
	 * Runs on the Timer's own thread and only posts message 4, so the pager itself is changed
	 * through mHandler.
	 */
	private class MTask extends TimerTask
	{

		@Override
		public void run()
		{
			Message m = mHandler.obtainMessage(4);
			mHandler.sendMessage(m);
		}
	}

	/**
	 * Called through the listener set in addTitleImage; these three enable or disable pulling on
	 * scrollView1 while the pager is touched.
	 */
	@Override
	public void canPullDown()
	{
		scrollView1.setPullDownable(true);
	}

	@Override
	public void canPullUp()
	{
		scrollView1.setPullUpable(true);
	}

	@Override
	public void cantPull()
	{
		scrollView1.setPullDownable(false);
		scrollView1.setPullUpable(false);
	}

	/**
	 * Both buttons of the sign-in dialog that qiandao opens do nothing further.
	 */
	@Override
	public void setConfirm() {

		
	}

	@Override
	public void setCancell() {
		
		
	}
}
