/*
 * Shows one live TV channel: it plays an optional ad video and then the channel's HLS stream,
 * above a strip of ten date tabs that drives a ViewPager of per-day program fragments. onCreate
 * builds the date list, reads the channel id, name and stream URL from the intent, builds the tabs
 * and requests the ad list. The ad response reaches initDataNetOrNoCache, which posts message 1 or
 * 2 to mHandler to start ad-first or direct playback. The static id, mContext and mListDate are
 * shared with the static TabFragmentPagerAdapter. Each tab's view id equals its index, so a
 * checked id doubles as the page index.
 */
package com.garvavia.jincheng.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.jwzt_jincheng.R;
import com.garvavia.jincheng.app.BaseFragmentActivity;
import com.garvavia.jincheng.app.Configs;
import com.garvavia.jincheng.app.JCApplication;
import com.garvavia.jincheng.bean.AdVideoBean;
import com.garvavia.jincheng.bean.DateBean;
import com.garvavia.jincheng.bean.LoginResultBean;
import com.garvavia.jincheng.fragment.LiveChildFragment;
import com.garvavia.jincheng.inteface.ShareStatusInterface;
import com.garvavia.jincheng.share.ShareModel;
import com.garvavia.jincheng.share.SharePopupWindow;
import com.garvavia.jincheng.topnewgrid.bean.UserBean;
import com.garvavia.jincheng.utils.IsNonEmptyUtils;
import com.garvavia.jincheng.utils.ParseJsonUtils;
import com.garvavia.jincheng.utils.TimeUtil;
import com.garvavia.jincheng.weight.SyncHorizontalScrollView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import tcking.github.com.giraffeplayer.GiraffePlayer;

@SuppressLint("HandlerLeak")
public class TVFrequencyProgramActivity  extends BaseFragmentActivity implements
		GiraffePlayer.VideoExpandListener, View.OnClickListener, ShareStatusInterface {
	// 频率
	static int id;
	private String name;// 直播名称；
	/**
	 * Static so the static nested adapter can read them; each onCreate overwrites both, and the
	 * channel id stays -1 when the intent has no "Id" extra.
	 */
	private static Context mContext;
	private static List<DateBean> mListDate;
	private FragmentManager manager;

	GiraffePlayer player;
	private ImageView img_playIcon;// 视频播放按钮
	private ImageView img_gaotu;// 视频缩略图
	private ImageView img_adback;// 广告返回按钮
	private View iv_share;// 标题调用分享的按钮
	private ImageView img_back; // 返回按钮
	private ImageView app_video_share;// 加载完毕分享按钮

	private RelativeLayout guanggao;// 广告视频布局
	private CheckBox app_video_more;// 更多的勾选框

	private int danmukaiguanbiao;// 弹幕开关标
	/**
	 * Ad entries parsed from the ad response; only the first entry's play path is ever played.
	 */
	private List<AdVideoBean> list;
	private String addressHLSURL;
	private View rl_title;// 标题布局
	private JCApplication application;
	private UserBean userbean;
	/**
	 * True while an ad is playing; the completion listener set in initPlay switches to the live
	 * stream only when this is set.
	 */
	private boolean isAd;
	/**
	 * Written by dealAdvers case 3 and restored by case 4; it is still 0 if case 4 runs before any
	 * mute.
	 */
	private int volumeBeforeMute;// 静音前的音量
	
	private TextView tv_title;// 标题
	private RelativeLayout rl_nav;
	private SyncHorizontalScrollView mHsv; // 日期切换
	private RadioGroup rg_nav_content; // 日期切换
	private ImageView iv_nav_left,iv_nav_right;
	private ImageView iv_nav_indicator;
	/**
	 * One fifth of the screen width, so five date tabs fit on screen; each tab and the indicator
	 * use this width.
	 */
	private int indicatorWidth;
	/**
	 * Left pixel offset of the last checked tab, used as the start point of the next indicator
	 * animation.
	 */
	private int currentIndicatorLeft = 0;
	private ViewPager mViewPager; // 需要滑动的页卡
	private LayoutInflater mInflater; // 动态加载布局
	private TabFragmentPagerAdapter mAdapter; // 适配器

 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_frequencyprogram);
		manager = getSupportFragmentManager();
		application = (JCApplication) getApplication();
		userbean = application.getUserBean();
		mContext = this;
		mListDate = new ArrayList<DateBean>();
		// Ten dates, from six days back to three days ahead; index 6 is today, which
		// initViewRadioGroup selects by default.
		mListDate.add(TimeUtil.getNewDate(-6));
		mListDate.add(TimeUtil.getNewDate(-5));
		mListDate.add(TimeUtil.getNewDate(-4));
		mListDate.add(TimeUtil.getNewDate(-3));
		mListDate.add(TimeUtil.getNewDate(-2));
		mListDate.add(TimeUtil.getNewDate(-1));
		mListDate.add(TimeUtil.getNewDate(0));
		mListDate.add(TimeUtil.getNewDate(1));
		mListDate.add(TimeUtil.getNewDate(2));
		mListDate.add(TimeUtil.getNewDate(3));
		Intent intent = getIntent();
		id = intent.getIntExtra("Id", -1);
		name = intent.getStringExtra("name");
		addressHLSURL = intent.getStringExtra("addressHLSURL");

		// Views must be found before listeners and tabs are set up, and setListener runs before
		// initViewRadioGroup so that its default click on today's tab reaches the checked-change
		// listener. The title is set afterwards because findView clears it.
		findView();
		setListener();
		initViewRadioGroup();
		tv_title.setText(name);
		initData();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-read on every resume so senddanmu uses whichever user the application currently
		// holds.
		application = (JCApplication) getApplication();
		userbean = application.getUserBean();
		if (player != null) {
			player.onResume();
		}
	}

	private void findView() {
		rl_title = findViewById(R.id.rl_title);
		img_back = (ImageView) findViewById(R.id.img_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		// These ids come from the player library's resources, not from this app's R.
		img_playIcon = (ImageView) findViewById(com.example.ijkplayer.R.id.img_playIcon);
		img_gaotu = (ImageView) findViewById(com.example.ijkplayer.R.id.img_gaotu);
		img_adback = (ImageView) findViewById(com.example.ijkplayer.R.id.img_adback);
		img_gaotu.setVisibility(View.GONE);
		iv_share = findViewById(R.id.iv_share);
		iv_share.setVisibility(View.GONE);
		iv_share.setOnClickListener(this);
		img_back.setOnClickListener(this);
		img_adback.setOnClickListener(this);
		app_video_share = (ImageView) findViewById(R.id.app_video_share);
		app_video_share.setVisibility(View.GONE);
		guanggao = (RelativeLayout) findViewById(R.id.guanggao);
		app_video_more = (CheckBox) findViewById(R.id.app_video_more);
		app_video_more.setVisibility(View.GONE);
		tv_title.setText("");
		
		rl_nav = (RelativeLayout) findViewById(R.id.rl_nav);
		mHsv = (SyncHorizontalScrollView) findViewById(R.id.mHsv);
		rg_nav_content = (RadioGroup) findViewById(R.id.rg_nav_content);
		iv_nav_indicator = (ImageView) findViewById(R.id.iv_nav_indicator);

		mViewPager = (ViewPager) findViewById(R.id.mViewPager_1);
	}

	private void setListener() {
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Keeps the tab strip in step with swipes; the guard skips positions with no
				// matching tab.
				if (rg_nav_content != null&& rg_nav_content.getChildCount() > position) {
					((RadioButton) rg_nav_content.getChildAt(position))
							.performClick();
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

		rg_nav_content
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// checkedId is the button's view id, which initNavigationHSV sets to the
						// index, so getChildAt(checkedId) finds the checked tab.
						if (rg_nav_content.getChildAt(checkedId) != null) {
							// Slides the indicator from the previous tab's left edge to the new
							// one's; setFillAfter keeps it at the end position.
							TranslateAnimation animation = new TranslateAnimation(
									currentIndicatorLeft,
									((RadioButton) rg_nav_content
											.getChildAt(checkedId)).getLeft(),
									0f, 0f);
							animation.setInterpolator(new LinearInterpolator());
							animation.setDuration(100);
							animation.setFillAfter(true);

							iv_nav_indicator.startAnimation(animation);
							mViewPager.setCurrentItem(checkedId);
							currentIndicatorLeft = ((RadioButton) rg_nav_content
									.getChildAt(checkedId)).getLeft();
							int getleft = ((RadioButton) rg_nav_content
									.getChildAt(checkedId)).getLeft();
							int getleft2 = ((RadioButton) rg_nav_content
									.getChildAt(1)).getLeft();
							System.out.println("================>>" + getleft + "==" + getleft2);
				
							// Scrolls so one tab stays visible left of the selected one: the
							// target is the tab's left minus the second tab's left, i.e.
							// (checkedId-1)*indicatorWidth. With indicatorWidth 216 and checkedId
							// 6, that is 1296-216=1080. For ids 0 and 1, x is 0, so the target is
							// negative.
							int x = checkedId>1?((RadioButton) rg_nav_content
									.getChildAt(checkedId)).getLeft():0;
							int index = x-((RadioButton) rg_nav_content
									.getChildAt(1)).getLeft();
							mHsv.smoothScrollTo(index, 0);
						}
					}
				});

	}

	private void initViewRadioGroup() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
 
		// Example: a 1080-pixel-wide screen gives 216-pixel tabs.
		indicatorWidth = dm.widthPixels / 5;
		ViewGroup.LayoutParams cursor_Params = iv_nav_indicator.getLayoutParams();
		cursor_Params.width = indicatorWidth;
		iv_nav_indicator.setLayoutParams(cursor_Params);
		mHsv.setSomeParam(rl_nav, iv_nav_left, iv_nav_right,this);

		mInflater = LayoutInflater.from(TVFrequencyProgramActivity.this);
		initNavigationHSV();

		mAdapter = new TabFragmentPagerAdapter(manager);
		mViewPager.setAdapter(mAdapter);
		// Keeps up to five pages on each side of the current one alive instead of recreating them.
		mViewPager.setOffscreenPageLimit(5);
		// Checking tab 6 fires the checked-change listener, which moves the pager and the
		// indicator to today.
		rg_nav_content.getChildAt(6).performClick();// 默认选中今天
		// Posted so it runs after onCreate returns. Scrolling 4*indicatorWidth (864 px at 1080
		// wide) shows tabs 4 to 8, with today in the middle.
		mHandler.post(new Runnable() {
			public void run() {
				mHsv.scrollTo(indicatorWidth * (4), 0);
				mHsv.smoothScrollTo(indicatorWidth * (4), 0);
			}
		});
	}

	private void initNavigationHSV() {
		// Cleared first so that calling it again does not duplicate the tabs.
		rg_nav_content.removeAllViews();

		for (int i = 0; i < mListDate.size(); i++) {
			RadioButton rb = (RadioButton) mInflater.inflate(
					R.layout.nav_radiogroup_item, null);
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			int w = dm.widthPixels;
			int h = dm.heightPixels;
			// The smaller text size applies only to exactly 1080x1812 display metrics.
			if (w == 1080 && h == 1812){
				rb.setTextSize(12);
			}else {
				rb.setTextSize(14);
			}
			// The id equals the index; both onCheckedChanged and onPageSelected rely on this.
			rb.setId(i);
			rb.setText(mListDate.get(i).getMonthday()+"\n"+mListDate.get(i).getXingqi());// 将对应的字符串设置进去
			rb.setBackgroundResource(R.drawable.select_livechildtitle); // 设置按钮的背景颜色 不同的状态颜色不一样
			rb.setLayoutParams(new ViewGroup.LayoutParams(indicatorWidth,
					ViewGroup.LayoutParams.MATCH_PARENT));
			rg_nav_content.addView(rb);
		}
	}

	/**
	 * Requires player to be created first; otherwise the calls below throw.
	 */
	public void setplayInfo(String path, String name) {
		img_playIcon.setVisibility(View.GONE);
		img_gaotu.setVisibility(View.GONE);
		player.setShowDanMuBtn(false);
		player.setShowNavIcon(true);
		player.play(path);
		player.setTitle(name);
	}

	/**
	 * Message 1 starts ad-first playback and message 2 starts the stream directly; both are sent
	 * from initDataNetOrNoCache. Message 3 only creates a non-ad player without playing anything.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			
			switch (msg.what) {
			case 1:
				initPlay();
				break;
			case 2:
				playZP();
				break;
			case 3:
				player = new GiraffePlayer(TVFrequencyProgramActivity.this);
				player.setAdverMode(false);
				break;
			}

		};

	};

	
	/**
	 * Plays the first ad if it has a path and otherwise falls back to playZP. The listeners below
	 * attach to whichever player is current, so when the ad finishes the live stream starts; in
	 * the fallback case they replace playZP's completion callback.
	 */
	private void initPlay() {
		if (IsNonEmptyUtils.isList(list)) {
			if (IsNonEmptyUtils.isString(list.get(0).getPlay_path())) {
				player = new GiraffePlayer(TVFrequencyProgramActivity.this);

				player.setAdverMode(true);
				img_playIcon.setVisibility(View.GONE);
				guanggao.setVisibility(View.VISIBLE);
				player.setShowDanMuBtn(false);
				player.setShowNavIcon(false);
				player.play(list.get(0).getPlay_path());
				isAd = true;
			} else {
				playZP();
			}
		} else {
			playZP();
		}
		
		player.onComplete(new Runnable() {
			@Override
			public void run() {
				if (isAd) {
					playZP();
				}
			}
		}).onInfo(new GiraffePlayer.OnInfoListener() {
			@Override
			public void onInfo(int what, int extra) {
			}
		}).onError(new GiraffePlayer.OnErrorListener() {
			@Override
			public void onError(int what, int extra) {
				Toast.makeText(getApplicationContext(), "video play error",
						Toast.LENGTH_SHORT).show();
			}
		}).setShowNavIcon(true);
		
		
	}

	private void playZP() {
		// Each call creates a new player and replaces the field, including the one used for the
		// ad.
		player = new GiraffePlayer(TVFrequencyProgramActivity.this);

		player.setAdverMode(false);
		player.setShowDanMuBtn(false);
		player.setShowNavIcon(true);
		img_playIcon.setVisibility(View.GONE);
		guanggao.setVisibility(View.GONE);
		
		// The stream starts only for a non-empty URL, and the title is set only for a non-empty
		// name.
		if (IsNonEmptyUtils.isString(addressHLSURL)) {
			player.play(addressHLSURL);
		}
		if (!TextUtils.isEmpty(name)) {
			player.setTitle(name);
		}
		// Cleared so that a later completion does not restart the stream.
		isAd = false;
		player.onComplete(new Runnable() {
			@Override
			public void run() {
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (player != null) {
			player.onPause();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (player != null) {
			player.onDestroy();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (player != null) {
			player.onConfigurationChanged(newConfig);
		}
		// The title bar is hidden in landscape and shown again in any other orientation.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			if (rl_title != null)
				rl_title.setVisibility(View.GONE);
		} else {
			if (rl_title != null)
				rl_title.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onBackPressed() {
		// The player gets the back press first and consumes it by returning true; the activity
		// closes only otherwise.
		if (player == null || !player.onBackPressed()) {
			super.onBackPressed();
		}
	}

	private void initData() {
		// 获取直播广告
		String url_adLiveVideo = String.format(Configs.adLiveVideoUrl,
				TVFrequencyProgramActivity.id);
		// The request code adVideoCode routes the response to initDataNetOrNoCache; the cache key
		// is the URL plus "get".
		RequestNoDateCache(url_adLiveVideo, url_adLiveVideo + "get",
				Configs.adVideoCode, -1);
	}

	@Override
	protected void initDataOnSuccess(String result, int code, int biaoshi) {
		System.out.println(result);
	}

	@Override
	protected void initDataOnStart(String result, int code, int biaoshi) {
	}

	@Override
	protected void initDataOnFailure(String failure, int code, int biaoshi) {
	}

	@Override
	protected void initDataNetOnFinish(String result, int code, int biaoshi) {
	}

	@Override
	protected void initDataNetOrNoCache(String result, int code, int biaoshi) {
		// Only the ad response is handled here; the danmu send uses code 101 and falls through. A
		// non-empty ad list posts 1 (ad first), and anything else posts 2.
		if (code == Configs.adVideoCode) {
			list = ParseJsonUtils.getAdVideoList(result);
			if (IsNonEmptyUtils.isList(list)) {
				
				mHandler.sendEmptyMessage(1);
			} else {
				mHandler.sendEmptyMessage(2);
			}
			System.out.println("" + list.size());
		}
	}

	// 按日期显示节目单的页面适配器
	public static class TabFragmentPagerAdapter extends FragmentPagerAdapter {
		/**
		 * Pages map one-to-one to mListDate: getItem builds a LiveChildFragment for the channel id
		 * and that date, and the count is ten.
		 */
		public TabFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			Fragment fragment = new LiveChildFragment(mContext,
					TVFrequencyProgramActivity.id,mListDate.get(position).getDataday());
			return fragment;
		}

		@Override
		public int getCount() {
			return mListDate.size();
		}
	}
	/**
	 * 视频播放器及弹幕 回调
	 */
	@Override
	public void collection() {
	}

	@Override
	public void addDanmu(String danmuContent) {
		// Builds the payload {"c":"<position>,16777215,1,15,196050,<millis>","m":"<encoded
		// text>"}; for example, at position 5000 the "c" value starts with "5000,".
		long systemTime = System.currentTimeMillis();
		String data = "";
		// If encoding throws, data stays "" and an empty message is sent.
		try {
			data = URLEncoder.encode(danmuContent, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// The position is 0 when no player exists yet.
		int i = 0;
		if(player!=null){
		i=player.getCurrentPosition();
		}
		System.out.println(">>>>>>>>>>>>>>>"+i);
		String datesend = "{\"c\":\"" + i
				+ ",16777215,1,15,196050," + systemTime + "\",\"m\":\"" + data
				+ "\"}";
		senddanmu(datesend);

	}

	private void senddanmu(String datesend) {
		// Sent only when a user is present; the URL carries the user id, the channel id and the
		// JSON payload, under request code 101.
		if (userbean != null) {
			String url = String.format(Configs.danmuUrl, userbean.getUserID(),
					id, datesend);
			RequestNoDateCache(url, url + "get", 101, -1);
		}
	}

	@Override
	public void share() {
	}

	@Override
	public void openDanmuku(int wayId) {
		danmukaiguanbiao = wayId;
	}

	@Override
	public void playStandardHD(int Definition) {

	}

	@Override
	public void OnPauseOrPlayDammu(int bofang) {
	}

	@Override
	public void successShare() {

	}

	@Override
	public void unLocked() {

	}

	@Override
	public void prisetovide() {

	}

	@Override
	public void dealAdvers(int position) {
		// Ad controls: 1 skips to the live stream, 2 opens a fixed page in LoadWebViewActivity, 3
		// mutes the music stream and 4 restores it.
		switch (position) {
		case 1:// 直接播放直播
			playZP();
			break;
		case 2: // 跳转到详情中
			Intent intent2 = new Intent(this, LoadWebViewActivity.class);
			intent2.putExtra("loadurl", "http://www.tvstation.example/");

			startActivity(intent2);
			break;
		case 3:// 静音
			AudioManager amMute = (AudioManager) getSystemService(AUDIO_SERVICE);
			amMute.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			// The current music volume is saved before it is set to 0; flag 0 shows no volume UI.
			volumeBeforeMute = amMute.getStreamVolume(AudioManager.STREAM_MUSIC);
			amMute.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
			break;
		case 4:// 恢复音量
			AudioManager am = (AudioManager) getSystemService(AUDIO_SERVICE);
			am.getStreamVolume(AudioManager.STREAM_MUSIC);
			// Sets the music stream back to the level it had before muting.
			am.setStreamVolume(AudioManager.STREAM_MUSIC, volumeBeforeMute, 0);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// Both back buttons, the title one and the ad overlay's, close the activity.
		switch (v.getId()) {
		case R.id.iv_share:// 标题栏分享
			postShare(TVFrequencyProgramActivity.this);
			break;
		case R.id.img_back:
			finish();
			break;
		case com.example.ijkplayer.R.id.img_adback:
			finish();
			break;

		}

	}

	/**
	 * 弹出分享框
	 */
	private void postShare(Activity activity) {
		// The popup gets a freshly built LoginResultBean and ShareModel and is anchored at the
		// bottom centre of the root view.
		LoginResultBean loginbean=new LoginResultBean();
		SharePopupWindow sha = new SharePopupWindow(
				TVFrequencyProgramActivity.this, 3, loginbean, this);
		ShareModel model = new ShareModel();
		sha.initShareParams(model);
		sha.showShareWindow();

		sha.showAtLocation((View) TVFrequencyProgramActivity.this
				.findViewById(R.id.root), Gravity.BOTTOM
				| Gravity.CENTER_HORIZONTAL, 0, 0);
	}
}
