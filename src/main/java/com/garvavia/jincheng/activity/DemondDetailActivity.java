/*
 * Shows one on-demand programme taken from the starting Intent: it plays an optional ad and then
 * the programme in GiraffePlayer, overlays scrolling danmaku comments, and lists related
 * programmes and user comments. Message 7 on mHandler arrives one second after creation. It sends
 * the content, related-programme and ad-list requests and the comment-page request, registers for
 * danmaku and loads the saved danmaku. Replies arrive in the initData* callbacks, which pass their
 * work back to the main thread through mHandler messages or runOnUiThread. The ad-list reply
 * decides the order: with an ad, initPlay plays it and its completion calls playZP; with none,
 * playZP runs straight away. The player, playerAD, isAd, videoBeanList, mParser and the chosen
 * colour fields are shared by these callbacks and by the click and player-interface handlers.
 */
package com.garvavia.jincheng.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.jwzt_jincheng.R;
import com.garvavia.download.DownloadState;
import com.garvavia.download.DownloadTask;
import com.garvavia.download.DownloadTaskManager;
import com.garvavia.jincheng.adapter.DemondCommentAdapter;
import com.garvavia.jincheng.app.BaseActivity;
import com.garvavia.jincheng.app.Configs;
import com.garvavia.jincheng.app.JCApplication;
import com.garvavia.jincheng.bean.AdVideoBean;
import com.garvavia.jincheng.bean.CommentBean;
import com.garvavia.jincheng.bean.LoginResultBean;
import com.garvavia.jincheng.bean.ProgrammeDetailBean;
import com.garvavia.jincheng.bean.VideoBean;
import com.garvavia.jincheng.inteface.ShareStatusInterface;
import com.garvavia.jincheng.share.ShareModel;
import com.garvavia.jincheng.share.SharePopupWindow;
import com.garvavia.jincheng.topnewgrid.bean.UserBean;
import com.garvavia.jincheng.topnewgrid.db.ProgrammeDao;
import com.garvavia.jincheng.topnewgrid.db.RecentDao;
import com.garvavia.jincheng.utils.CustomHttpURLConnection;
import com.garvavia.jincheng.utils.DialogUtils;
import com.garvavia.jincheng.utils.IsNonEmptyUtils;
import com.garvavia.jincheng.utils.ParseJsonUtils;
import com.garvavia.jincheng.utils.ScrollExpandableListView;
import com.garvavia.jincheng.utils.SharedPreferenceUtil;
import com.garvavia.jincheng.utils.UserToast;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.loader.ILoader;
import master.flame.danmaku.danmaku.loader.IllegalDataException;
import master.flame.danmaku.danmaku.loader.android.DanmakuLoaderFactory;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;
import master.flame.danmaku.danmaku.parser.IDataSource;
import master.flame.danmaku.danmaku.parser.android.AcFunDanmakuParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tcking.github.com.giraffeplayer.GiraffePlayer;
import tcking.github.com.giraffeplayer.GiraffePlayer.OnErrorListener;
import tcking.github.com.giraffeplayer.GiraffePlayer.OnInfoListener;
import tcking.github.com.giraffeplayer.GiraffePlayer.VideoExpandListener;

/**点播详细数据页面
 */
@SuppressLint({ "ShowToast", "InflateParams","UseSparseArrays" })
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class DemondDetailActivity extends BaseActivity implements OnClickListener,VideoExpandListener, ShareStatusInterface{
	// Container that addView fills with one inflated row per related programme.
	private LinearLayout ll_correlation;
	// Videos parsed from the content reply (request code 5). Entry 0 supplies the play URL,
	// download URL, title and duration. The list stays empty until that reply arrives.
	private List<VideoBean> videoBeanList;
	private RelativeLayout rl_shareButton,rl_downloadButton;
	private RelativeLayout guanggao;
	private ImageView img_collect,img_adback;
	private ListView lv_comment;
	private JCApplication application;
	private UserBean userbean;
	// player is the programme player and is rebuilt by every playZP call. playerAD is built by
	// initPlay only when the first ad has a play path. Either can stay null.
	GiraffePlayer player,playerAD;
	
	// Programme from the Intent extra "programmeBean". The requests, header texts, collection
	// state, share data and danmaku registration all read it, so it must be non-null.
	private ProgrammeDetailBean mainDataBean;
	private ImageView img_playIcon,img_gaotu;
	private TextView  tv_num,tv_demondName,tv_updateTime, tv_comment;
	private ImageView danmushuru;
	private ProgrammeDao programmeDao;
	private RecentDao recentDao;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private EditText tv_content,editText_danmucontents;
	
	// Related programmes; addView gives each row the index of its entry as its view id.
	private List<ProgrammeDetailBean> aboutProgramList;
	// Only entry 0 of the ad list is ever played or timed.
	private List<AdVideoBean> list;//广告集合
	// Comment page number sent with PAGE_SIZE; nothing in this class changes it from 1.
	private int currentPage=1;
	/*界面控件定义结束*/
	private static final int PAGE_SIZE = 6;
	// Set by openDanmuku to 1 (shown) or 2 (hidden). OnPauseOrPlayDammu pauses or resumes the
	// danmaku view only while it is 1.
	private int danmukaiguanbiao = 1;//用于开关录制弹幕判断
	private ImageView app_video_fullscreen;
	// Set when the ad starts and cleared in playZP once the programme starts. The ad's completion
	// callback reads it.
	private boolean isAd;
	/*录制弹幕定义开始*/
		private View colorView1,colorView2,colorView3,colorView4,colorView5,colorView6,colorView7,colorView8;
	// Found in initDanmu, so it is null until message 7 has run.
	IDanmakuView mDanmakuView;
	// Stays null until the saved-danmaku reply has been handled in initDanmu.
	private BaseDanmakuParser mParser;
	private CheckBox cb_danmukaiguan;
	private DanmakuContext mContext;
	// Index 1 to 8 of the swatch last tapped; addDanmu turns it into an rgb text colour.
	private int color = 1;
	// The same colour as a decimal RGB number string, sent with each danmaku. For example colour 2
	// is 223*65536 + 12*256 + 57 = 14617657, matching Color.rgb(223, 12, 57) in addDanmu.
	private String colors = "16777215";
	/*录制弹幕定义结束*/
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_demonddetatil);
		
		// Disk and network work on the main thread are only logged (penaltyLog).
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.detectDiskReads().detectDiskWrites().detectNetwork()
				.penaltyLog().build();
		StrictMode.setThreadPolicy(policy);
		
		programmeDao=new ProgrammeDao(this);
		recentDao=new RecentDao(this);
		mListComment=new ArrayList<CommentBean>();
		videoBeanList=new ArrayList<VideoBean>();
		application=(JCApplication) getApplication();
		userbean=application.getUserBean();
		// getSerializableExtra gives null when the extra is missing, and the calls on mainDataBean
		// that follow would then throw.
		mainDataBean=(ProgrammeDetailBean) getIntent().getSerializableExtra("programmeBean");
		// Each opening of the screen adds the programme to recentDao.
		recentDao.add(mainDataBean);
		// Thumbnail options for related-programme rows: memory and disk caching, RGB_565 bitmaps
		// and corners rounded by 5 pixels.
		options=new DisplayImageOptions.Builder()
		.cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
		.displayer(new RoundedBitmapDisplayer(5)).build();
		imageLoader=ImageLoader.getInstance();
		// findView reads mainDataBean, so it has to run after the extra is read.
		findView();//初始化view
		// All network loading starts from message 7, one second after the views are set up.
		mHandler.sendEmptyMessageDelayed(7, 1000);
	}
	/**广告播放
	 * @Title: initPlay
	 *
	 */
	private void initPlay() {
		if(IsNonEmptyUtils.isList(list)){
			if(IsNonEmptyUtils.isString(list.get(0).getPlay_path())){
				playerAD=new GiraffePlayer(this);
				// Ad mode has no danmaku button, and the fullscreen image shows the first
				// countdown background; playZP switches it to the second.
				playerAD.setAdverMode(true);
				img_playIcon.setVisibility(View.GONE);
				guanggao.setVisibility(View.VISIBLE);
				playerAD.setShowDanMuBtn(false);
				playerAD.setShowNavIcon(true);
				app_video_fullscreen.setBackgroundResource(R.drawable.yuanjiaodaojishi1);
				playerAD.play(list.get(0).getPlay_path()); 
				isAd = true;
				// While isAd is still set, the ad's end starts the programme. Once the programme
				// has started, the same callback only releases the danmaku view.
				playerAD.onComplete(new Runnable() {
					@Override
					public void run() {
						//播放完成广告
						if(isAd){
							System.out.println("=================>>广告播放完成");
							playZP();
						}else{
							if(mDanmakuView!=null){
								mDanmakuView.release();
							}
						}
					}
				});
			}else{//广告路径为空时发送的 没有广告的状态
				playZP();
			}
		}else{//没有广告的状态
			playZP();
		}
		//没有广告播放器时不注册监听
		if(playerAD == null){
			return;
		}
		//视频播放信息监听
		playerAD.onInfo(new OnInfoListener() {
			@Override
			public void onInfo(int what, int extra) {
				switch (what) {
				case 701://开始缓冲
					System.out.println("================>>播放开始1");
					break;
				case 703://网速变化
					System.out.println("================>>播放开始3");
					((TextView)findViewById(R.id.tv_speed)).setText(Formatter.formatFileSize(getApplicationContext(), extra) + "/s");
					break;
				case 3://开始渲染画面
					if(isAd){
						System.out.println("================>>播放开始"+playerAD.getDuration());
						// Countdown length in seconds. The ad's own play_timelong is used when
						// positive; otherwise the player duration in ms is used, e.g. 15200 ms
						// gives 15200/1000 + 1 = 16. play_timelong must be an integer string or
						// the Integer constructor throws.
						int longtime = new Integer(list.get(0).getPlay_timelong());//视频长度
						int longtime1 = playerAD.getDuration();//视频长度1
						System.out.println("================>>"+longtime+"::"+longtime1);
						if(longtime>0){
							playerAD.startDaojishi(longtime);//倒计时
						}else{
							playerAD.startDaojishi(longtime1/1000+1);//倒计时
						}
					}
					// The speed label is hidden once the first frame renders, whether or not isAd
					// is set.
					findViewById(R.id.tv_speed).setVisibility(View.GONE);
					break;
				}
			}
		}).onError(new OnErrorListener() {
			@Override
			public void onError(int what, int extra) {
				Toast.makeText(getApplicationContext(),"video play error",Toast.LENGTH_SHORT).show();
			}
		}).setShowNavIcon(true);
		
	}
	// Builds a new programme player on every call, whether from the ad's end, messages 4, 5 or 8,
	// or the content reply. Playback starts only when videoBeanList holds a video; otherwise the
	// content reply sends message 4, which runs this again with the list filled.
	private void playZP() {
		player = new GiraffePlayer(this);
		player.setAdverMode(false);
		player.setShowDanMuBtn(true);
		player.setShowNavIcon(true);
		img_playIcon.setVisibility(View.GONE);
		guanggao.setVisibility(View.GONE);
		app_video_fullscreen.setBackgroundResource(com.example.ijkplayer.R.drawable.yuanjiaodaojishi2);
		if(IsNonEmptyUtils.isList(videoBeanList)){
			if(!player.isPlaying()){
				System.out.println("=================>>开始播放正片");
				player.play(videoBeanList.get(0).getUrl());
				// Cleared once the main video has started, so the ad's completion no longer
				// restarts it; while the ad still plays it stays set, and the ad's end starts it.
				isAd = false;
				if (userbean!=null) {
					// Awards points for the "listenProgram" action through addJiFen, only for a
					// logged-in user.
					addJiFen(userbean.getUserID(),"listenProgram");
				}else {
					UserToast.toSetToast(this, "登录后添加积分");
				}
			}
		}
		String name = mainDataBean.getName();
		// The title is set only for a non-empty name; play starts without it otherwise.
		if(!TextUtils.isEmpty(name)) {
			player.setTitle(name);
		}
		//播放完成
		player.onComplete(new Runnable() {
			@Override
			public void run() {
				System.out.println("=================>>正片播放wancheng");
				if(mDanmakuView!=null){
					mDanmakuView.release();
				}
			}
		});
		// Message 2 a second later shows the danmaku layer, but only if the view is prepared by
		// then.
		mHandler.sendEmptyMessageDelayed(2, 1000);
		
	}
	// Binds the views (several ids come from the ijkplayer R class), fills the header from
	// mainDataBean and routes taps to onClick.
	private void findView() {
		editText_danmucontents = (EditText) findViewById(R.id.editText_danmucontents);
		img_collect = (ImageView) findViewById(R.id.img_collect);
		lv_comment=(ListView) findViewById(R.id.lv_comment);
		ll_correlation=(LinearLayout) findViewById(R.id.ll_correlation);
		rl_shareButton=(RelativeLayout) findViewById(R.id.rl_shareButton);
		img_playIcon=(ImageView) findViewById(com.example.ijkplayer.R.id.img_playIcon);
		tv_num=(TextView) findViewById(R.id.tv_num);
		tv_demondName = (TextView) findViewById(R.id.tv_demondName);
		tv_updateTime=(TextView) findViewById(R.id.tv_updateTime);
		tv_comment=(TextView) findViewById(R.id.tv_comment);
		img_adback=(ImageView) findViewById(com.example.ijkplayer.R.id.img_adback);
		app_video_fullscreen=(ImageView) findViewById(R.id.app_video_fullscreen);
		
		lv_comment.setFocusable(false);
		rl_downloadButton=(RelativeLayout) findViewById(R.id.rl_downloadButton);
		img_gaotu=(ImageView) findViewById(com.example.ijkplayer.R.id.img_gaotu);
		img_gaotu.setVisibility(View.GONE);//隐藏高清
		guanggao=(RelativeLayout) findViewById(R.id.guanggao);
		//对获取到的view填充数据
		tv_num.setText(mainDataBean.getClickCount()+"");
		tv_demondName.setText(mainDataBean.getName());
		// Shows the part of pubtime before its first space; pubtime must be non-null.
		tv_updateTime.setText("发布时间:"+mainDataBean.getPubtime().split(" ")[0]);
		//注册监听器
		img_collect.setOnClickListener(this);
		rl_shareButton.setOnClickListener(this);
		rl_downloadButton.setOnClickListener(this);
		tv_comment.setOnClickListener(this);
		img_playIcon.setOnClickListener(this);
		img_adback.setOnClickListener(this);
		
		//判断当前节目是否已收藏
		boolean isCollected=programmeDao.isExist(mainDataBean);
		img_collect.setImageResource(isCollected?R.drawable.red_collect:R.drawable.collectfalse);
		
		// Each of the eight colour swatches is handled in onClick, which sets color and colors and
		// highlights the swatch that was tapped.
		colorView1=findViewById(com.example.ijkplayer.R.id.v_color1);
		colorView2=findViewById(com.example.ijkplayer.R.id.v_color2);
		colorView3=findViewById(com.example.ijkplayer.R.id.v_color3);
		colorView4=findViewById(com.example.ijkplayer.R.id.v_color4);
		colorView5=findViewById(com.example.ijkplayer.R.id.v_color5);
		colorView6=findViewById(com.example.ijkplayer.R.id.v_color6);
		colorView7=findViewById(com.example.ijkplayer.R.id.v_color7);
		colorView8=findViewById(com.example.ijkplayer.R.id.v_color8);
		colorView1.setOnClickListener(this);
		colorView2.setOnClickListener(this);
		colorView3.setOnClickListener(this);
		colorView4.setOnClickListener(this);
		colorView5.setOnClickListener(this);
		colorView6.setOnClickListener(this);
		colorView7.setOnClickListener(this);
		colorView8.setOnClickListener(this);
	}
	
	/*录制弹幕方法开始*/
	
	public void initDanmu(){  
		HashMap<Integer,Integer> maxLinesPair = new HashMap<Integer,Integer>();//设置最多显示行数
		// No more than three lines of right-to-left scrolling danmaku are shown at once.
		maxLinesPair.put(BaseDanmaku.TYPE_SCROLL_RL, 3);//滚动弹幕最大显示3行
		HashMap<Integer,Boolean> overlappingEnablePair = new HashMap<Integer,Boolean>();//设置是否禁止重叠
		overlappingEnablePair.put(BaseDanmaku.TYPE_SCROLL_RL, true);//从右向左滚动弹幕
		overlappingEnablePair.put(BaseDanmaku.TYPE_FIX_TOP, true);//顶部弹幕
		cb_danmukaiguan= (CheckBox) findViewById(R.id.app_video_more);
		danmushuru=(ImageView) findViewById(R.id.danmushuru);
		mDanmakuView = (IDanmakuView) findViewById(R.id.sv_danmaku);
		mContext=DanmakuContext.create();
		// Duplicate danmaku are merged, and scroll speed and text size are both scaled by 1.6.
		mContext.setDanmakuStyle(-1,3.0f).setDuplicateMergingEnabled(true)
		.setScrollSpeedFactor(1.6f).setScaleTextSize(1.6f).setMaximumLines(maxLinesPair)
		.preventOverlapping(overlappingEnablePair);
		
		if (mDanmakuView != null) {
			// The saved comments are fetched on a worker thread, so a slow server does not freeze
			// the screen; the reply is parsed and the view prepared on the main thread.
			new Thread() {
				public void run() {
			// The address is getDanmuUrl followed by the programme id; result is null when the
			// request fails.
			final String result=CustomHttpURLConnection.getInputStreamByPostNoMaop(Configs.getDanmuUrl+mainDataBean.getId());
			mHandler.post(new Runnable() {
				public void run() {
			if (result!=null) {
				try{
					// Each entry's danmuJson is appended with a comma, the last comma is cut and
					// brackets are added: entries A and B give "A,B," and then "[A,B]".
					StringBuffer  danmuarray = new StringBuffer();
				JSONObject jsonObject=new JSONObject(result);
				JSONArray danmuJosn=new JSONArray(jsonObject.getString("data"));
				for(int i=0; i<danmuJosn.length();i++){
					JSONObject json=danmuJosn.getJSONObject(i);
					String danmuJson = json.getString("danmuJson");
					danmuarray.append(danmuJson+",");
				}
				String ss = danmuarray.toString();
				// An empty data array leaves ss empty, and the bundled raw comment resource is
				// parsed instead.
				if(IsNonEmptyUtils.isString(ss)){
					String sss = ss.substring(0, ss.length()-1); 
					String ssss = "["+sss+"]";
				InputStream inputStream = getStringStream(ssss);
				System.out.println("================>>"+ssss);
				mParser = createParser(inputStream);
				}else{
					mParser = createParser(DemondDetailActivity.this.getResources().openRawResource(R.raw.comment));
				}
				}catch (JSONException e) {e.printStackTrace();
				}
			}
			// A failed or unreadable reply leaves no parser: the empty one is used, so prepare and
			// addDanmu always have one.
			if (mParser == null) {
				mParser = createParser(null);
			}

			mDanmakuView.setCallback(new DrawHandler.Callback() {
				@Override
				public void updateTimer(DanmakuTimer timer) {
				}

				@Override
				public void drawingFinished() {
				}

				@Override
				public void danmakuShown(BaseDanmaku danmaku) {
				}

				// Once prepared, the view starts but stays hidden until message 2 or
				// openDanmuku(1) shows it.
				@Override
				public void prepared() {
					mDanmakuView.start();
					mDanmakuView.hide();
				}
			});
			// Runs on the main thread, after mParser has been set by one of the paths above.
			mDanmakuView.prepare(mParser, mContext);
			mDanmakuView.showFPS(false);
			mDanmakuView.enableDanmakuDrawingCache(true);
				}
			});
				}
			}.start();
		}
	}
	// A null stream gives a parser that returns empty Danmakus. Any other stream is loaded through
	// the AcFun loader into an AcFunDanmakuParser. A load error is only printed, and the parser is
	// still built from the loader's data source.
	private BaseDanmakuParser createParser(InputStream stream) {
        if (stream == null) {
            return new BaseDanmakuParser() {

                @Override
                protected Danmakus parse() {
                    return new Danmakus();
                }
            };
        }
        
        ILoader loader = DanmakuLoaderFactory.create(DanmakuLoaderFactory.TAG_ACFUN);

        try {
            loader.load(stream);
        } catch (IllegalDataException e) {
            e.printStackTrace();
        }
        BaseDanmakuParser parser = new AcFunDanmakuParser();
        IDataSource<?> dataSource = loader.getDataSource();
        parser.load(dataSource);
        return parser;
        
    }
    @Override
	protected void onResume() {
		super.onResume();
		
		// The user is read again on every resume, so coming back from the login screen changes the
		// label. The comment tap in onClick compares against these exact texts.
		application=(JCApplication) getApplication();
		userbean=application.getUserBean();
		if (userbean!=null) {
			tv_comment.setText("点击评论");
		}else{
			tv_comment.setText("登录评论");
		}
		// The danmaku view is resumed only together with the programme player.
		if (player != null) {
			player.onResume();
			mDanmakuView.resume();
		}
		// The ad paused in onPause plays on, so its end still starts the programme.
		if (playerAD != null) {
			playerAD.onResume();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (player != null) {
			player.onPause();
			mDanmakuView.pause();
		}
		if (playerAD != null) {
			playerAD.onPause();
		}
	}

	@Override
	protected void onDestroy() {
		// Both players are destroyed; the danmaku view is released only when the programme player
		// was built.
		super.onDestroy();
		if (player != null) {
			player.onDestroy();
			mDanmakuView.release();
		}
		if (playerAD != null) {
			playerAD.onDestroy();
		}
	}

	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Only the programme player receives the configuration change.
		if (player != null) {
			player.onConfigurationChanged(newConfig);
		}
	}

	@Override
	public void onBackPressed() {
		// The programme player gets first chance at the back key, then the ad player. The screen
		// closes only when neither consumes it.
		if (player == null || !player.onBackPressed()) {
			if(playerAD == null || !playerAD.onBackPressed()){
			super.onBackPressed();
			}
		}
	}
 
	/*弹幕录制方法结束*/
	/***上面是播发器需要用到的业务和方法
	 * */
	
	/**
	 * 初始化获取点播内容、相关节目和广告
	 *
	 */
	private void initData() {
		DialogUtils.showLoadingDialog(this, "", "");
		String urlGetDianboContent=String.format(Configs.urlGetDiaoBoContent,mainDataBean.getId(),mainDataBean.getNodeid());
		RequestData(urlGetDianboContent, urlGetDianboContent+"post",5, -1);
		try {
			// The name is URL-encoded as UTF-8. UTF-8 is always supported, so the catch is not
			// reached in practice.
			String aboutProgramUrl=String.format(Configs.aboutProgramUrl,URLEncoder.encode(mainDataBean.getName(), "UTF-8"));
			RequestData(aboutProgramUrl, aboutProgramUrl+"post", Configs.aboutProgramCode, -1);
		} catch (UnsupportedEncodingException e) {e.printStackTrace();}
		String adVideoUrl = String.format(Configs.adVideoUrl, mainDataBean.getId(),mainDataBean.getNodeid());
		System.out.println("================>>guanggao"+adVideoUrl);
		RequestNoDateCache(adVideoUrl, adVideoUrl+"get", Configs.adVideoCode, -1);
	}
	
	
	/**
	 * 初始化获取评论数据
	 *
	 */
	private void initCommit() {
		// Asks for page currentPage of PAGE_SIZE (6) comments; the reply comes back under
		// getCommentCode.
		String commentUrl=String.format(Configs.getCommentUrl,mainDataBean.getId(),currentPage,PAGE_SIZE);
		RequestData(commentUrl,commentUrl,Configs.getCommentCode, -1) ;
	}
	// Inflates one row per related programme with its thumbnail, name and short date. Tapping a
	// row opens a new DemondDetailActivity for that programme and finishes this one.
	private void addView() {
		
		for (int i =0 ; i <aboutProgramList.size(); i++) {	
			View view=LayoutInflater.from(this).inflate(R.layout.demondhlv_item, null);
			/*界面控件的初始化工作*/
			RelativeLayout rl_horizontalitem=(RelativeLayout) view.findViewById(R.id.rl_horizontalitem);
			ImageView img_correlation=(ImageView) view.findViewById(R.id.img_correlation);
			TextView tv_correlationtitle=(TextView) view.findViewById(R.id.tv_correlationtitle);
			TextView tv_correlationtime=(TextView) view.findViewById(R.id.tv_correlationtime);
            /*界面控件的初始化工作结束*/
			//创建view_id的初始化
			view.setId(i);
			//开源框架初始化图片
			imageLoader.displayImage(aboutProgramList.get(i).getNewsPic(),img_correlation, options);
			tv_correlationtitle.setText(aboutProgramList.get(i).getName()) ;//填充文字
			// Takes characters 5 through 9 of pubtime, which needs at least 10 characters.
			tv_correlationtime.setText(aboutProgramList.get(i).getPubtime().substring(5, 10));//填充时间
		    //添加条目点击事件
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(DemondDetailActivity.this,DemondDetailActivity.class);
					intent.putExtra("programmeBean",aboutProgramList.get(v.getId()));
					startActivity(intent);
					finish();
				}
			});
			//系列动作完成之后在view中添加内容
			
			ll_correlation.addView(rl_horizontalitem) ;
		}
	}
	
	/**添加评论适配器的初始化
	 * */
    private List<CommentBean> mListComment;
		
	// Builds a new adapter on every call and sets the list's height from its children.
	private void initView(){
		DemondCommentAdapter adapter=new DemondCommentAdapter(this, mListComment);
		lv_comment.setAdapter(adapter);
		ScrollExpandableListView.setListViewHeightBasedOnChildren(lv_comment); 
		adapter.notifyDataSetChanged();
		}
	/*评论下的点击事件*/
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_collect://收藏
			switchCollectStatus();
			break;
		case R.id.rl_downloadButton://下载
			// Network type 1 downloads at once; type 0 downloads only if the mobile-data
			// preference allows it; any other type does nothing. Both branches build the same
			// DownloadTask.
			if(JCApplication.getNetType() == 1){//wifi状态下
				// Target directory JCDownload under external storage.
				String SDCARD= Environment.getExternalStorageDirectory()+"/JCDownload";
				// Needs videoBeanList to hold at least one entry, i.e. the content request must
				// have finished; before that there is nothing to download.
				if(!IsNonEmptyUtils.isList(videoBeanList)){
					UserToast.toSetToast(this, "下载地址为空");
					break;
				}
				String fileName = videoBeanList.get(0).getTitle();
				String imgUrl = mainDataBean.getNewsPic();
				String downloadUrl = videoBeanList.get(0).getDownloadUrl();
				// A task is queued only when both the URL and the title are non-empty. The "开始下载"
				// toast appears in either case.
				if(!downloadUrl.equals("") && !fileName.equals("")){
					// The file name keeps the last "/" of the URL: a URL ending in /v/clip.mp4
					// gives "/clip.mp4".
					DownloadTask downloadTask=new DownloadTask(downloadUrl,SDCARD,downloadUrl.substring(downloadUrl.lastIndexOf("/")),fileName,imgUrl);
					downloadTask.setParentId(mainDataBean.getNodeid()+"");
					downloadTask.setParentName(mainDataBean.getName());
					downloadTask.setPutTime(videoBeanList.get(0).getDun());
					downloadTask.setUpdateTime(mainDataBean.getPubtime());
					downloadTask.setFileId(mainDataBean.getId()+"");
					downloadTask.setActor("");
					downloadTask.setPlayUrl(videoBeanList.get(0).getUrl());
					downloadTask.setShareurl("");
					downloadTask.setDownloadState(DownloadState.INITIALIZE);
					DownloadTaskManager.getInstance(this).startDownload(downloadTask);
				}
				Toast.makeText(this, "开始下载", Toast.LENGTH_SHORT).show();
			}else if(JCApplication.getNetType() == 0){//移动数据状态下
				boolean isMobileNetDownloadAllowed = SharedPreferenceUtil.isMobileNetDownloadAllowed(DemondDetailActivity.this);
				if(isMobileNetDownloadAllowed){
					String SDCARD= Environment.getExternalStorageDirectory()+"/JCDownload";
					if(!IsNonEmptyUtils.isList(videoBeanList)){
						UserToast.toSetToast(this, "下载地址为空");
						break;
					}
					String fileName = videoBeanList.get(0).getTitle();
					String imgUrl = mainDataBean.getNewsPic();
					String downloadUrl = videoBeanList.get(0).getDownloadUrl();
					if(!downloadUrl.equals("") && !fileName.equals("")){
						DownloadTask downloadTask=new DownloadTask(downloadUrl,SDCARD,downloadUrl.substring(downloadUrl.lastIndexOf("/")),fileName,imgUrl);
						downloadTask.setParentId(mainDataBean.getNodeid()+"");  
						downloadTask.setParentName(mainDataBean.getName());
						downloadTask.setPutTime(videoBeanList.get(0).getDun());
						downloadTask.setUpdateTime(mainDataBean.getPubtime());
						downloadTask.setFileId(mainDataBean.getId()+"");
						downloadTask.setActor("");
						downloadTask.setPlayUrl(videoBeanList.get(0).getUrl());
						downloadTask.setShareurl("");
						downloadTask.setDownloadState(DownloadState.INITIALIZE);
						DownloadTaskManager.getInstance(this).startDownload(downloadTask);
					}
					Toast.makeText(this, "开始下载", Toast.LENGTH_SHORT).show();  
				}else{
					UserToast.toSetToast(this, "请允许移动数据下载");
				}
			}
			break;
		case R.id.rl_shareButton://分享
			postShare(this);
			break;
		case R.id.tv_comment://评论
			// The action follows the label text set in onResume; any other text does nothing.
			String status=tv_comment.getText().toString();
			if (status.equals("点击评论")) {
				showWindow_showping();
			}else if(status.equals("登录评论")){
				Intent intent=new Intent(this,Loginactivity.class);
				startActivity(intent);
			}
			break;
		case com.example.ijkplayer.R.id.img_playIcon://点击播放
		// Plays the first playlist entry trimmed. The main player is created only in playZP, which
		// also hides this icon; a tap before that does nothing.
		if(player != null && IsNonEmptyUtils.isString(mainDataBean.getPlayList().get(0))){//点击播放按钮之后，视频按钮和右上角的高清按钮消失，前提是videoURL不为空
			img_playIcon.setVisibility(View.GONE);
			player.setShowDanMuBtn(true);
			player.setShowNavIcon(true);
			player.play(mainDataBean.getPlayList().get(0).trim());//去除地址中的空格
			player.setTitle(mainDataBean.getName());
		}
			break;
		// Each swatch case sets color and its matching colors string, gives the tapped swatch its
		// _2 drawable and gives the other seven their plain drawables. The eight cases differ only
		// in these values.
		case com.example.ijkplayer.R.id.v_color1:
			color = 1;
			colors = "16777215";
			colorView1.setBackground(getResources().getDrawable(com.example.ijkplayer.R.drawable.textcolors1_2));
			colorView2.setBackground(getResources().getDrawable(com.example.ijkplayer.R.drawable.textcolors2));
			colorView3.setBackground(getResources().getDrawable(com.example.ijkplayer.R.drawable.textcolors3));
			colorView4.setBackground(getResources().getDrawable(com.example.ijkplayer.R.drawable.textcolors4));
			colorView5.setBackground(getResources().getDrawable(com.example.ijkplayer.R.drawable.textcolors5));
			colorView6.setBackground(getResources().getDrawable(com.example.ijkplayer.R.drawable.textcolors6));
			colorView7.setBackground(getResources().getDrawable(com.example.ijkplayer.R.drawable.textcolors7));
			colorView8.setBackground(getResources().getDrawable(com.example.ijkplayer.R.drawable.textcolors8));
			break;
		case com.example.ijkplayer.R.id.v_color2:
			color = 2;
			colors = "14617657";
			colorView1.setBackground(getResources().getDrawable(com.example.ijkplayer.R.drawable.textcolors1));
			colorView2.setBackground(getResources().getDrawable(com.example.ijkplayer.R.drawable.textcolors2_2));
			colorView3.setBackground(getResources().getDrawable(com.example.ijkplayer.R.drawable.textcolors3));
			colorView4.setBackground(getResources().getDrawable(com.example.ijkplayer.R.drawable.textcolors4));
			colorView5.setBackground(getResources().getDrawable(com.example.ijkplayer.R.drawable.textcolors5));
			colorView6.setBackground(getResources().getDrawable(com.example.ijkplayer.R.drawable.textcolors6));
			colorView7.setBackground(getResources().getDrawable(com.example.ijkplayer.R.drawable.textcolors7));
			colorView8.setBackground(getResources().getDrawable(com.example.ijkplayer.R.drawable.textcolors8));
			
			break;
		case com.example.ijkplayer.R.id.v_color3:
			color = 3;
			colors = "3525633";
			colorView1.setBackground(getResources().getDrawable(com.example.ijkplayer.R.drawable.textcolors1));
			colorView2.setBackground(getResources().getDrawable(com.example.ijkplayer.R.drawable.textcolors2));
			colorView3.setBackground(getResources().getDrawable(com.example.ijkplayer.R.drawable.textcolors3_2));
			colorView4.setBackground(getResources().getDrawable(com.example.ijkplayer.R.drawable.textcolors4));
			colorView5.setBackground(getResources().getDrawable(com.example.ijkplayer.R.drawable.textcolors5));
			colorView6.setBackground(getResources().getDrawable(com.example.ijkplayer.R.drawable.textcolors6));
			colorView7.setBackground(getResources().getDrawable(com.example.ijkplayer.R.drawable.textcolors7));
			colorView8.setBackground(getResources().getDrawable(com.example.ijkplayer.R.drawable.textcolors8));
			break;
		case com.example.ijkplayer.R.id.v_color4:
			color = 4;
			colors = "16233473";
			colorView1.setBackground(getResources().getDrawable(com.example.ijkplayer.R.drawable.textcolors1));
			colorView2.setBackground(getResources().getDrawable(com.example.ijkplayer.R.drawable.textcolors2));
			colorView3.setBackground(getResources().getDrawable(com.example.ijkplayer.R.drawable.textcolors3));
			colorView4.setBackground(getResources().getDrawable(com.example.ijkplayer.R.drawable.textcolors4_2));
			colorView5.setBackground(getResources().getDrawable(com.example.ijkplayer.R.drawable.textcolors5));
			colorView6.setBackground(getResources().getDrawable(com.example.ijkplayer.R.drawable.textcolors6));
			colorView7.setBackground(getResources().getDrawable(com.example.ijkplayer.R.drawable.textcolors7));
			colorView8.setBackground(getResources().getDrawable(com.example.ijkplayer.R.drawable.textcolors8));
			break;
		case com.example.ijkplayer.R.id.v_color5:
			color = 5;
			colors = "10098712";
			colorView1.setBackground(getResources().getDrawable(com.example.ijkplayer.R.drawable.textcolors1));
			colorView2.setBackground(getResources().getDrawable(com.example.ijkplayer.R.drawable.textcolors2));
			colorView3.setBackground(getResources().getDrawable(com.example.ijkplayer.R.drawable.textcolors3));
			colorView4.setBackground(getResources().getDrawable(com.example.ijkplayer.R.drawable.textcolors4));
			colorView5.setBackground(getResources().getDrawable(com.example.ijkplayer.R.drawable.textcolors5_2));
			colorView6.setBackground(getResources().getDrawable(com.example.ijkplayer.R.drawable.textcolors6));
			colorView7.setBackground(getResources().getDrawable(com.example.ijkplayer.R.drawable.textcolors7));
			colorView8.setBackground(getResources().getDrawable(com.example.ijkplayer.R.drawable.textcolors8));
			break;
		case com.example.ijkplayer.R.id.v_color6:
			color = 6;
			colors = "778460";
			colorView1.setBackground(getResources().getDrawable(com.example.ijkplayer.R.drawable.textcolors1));
			colorView2.setBackground(getResources().getDrawable(com.example.ijkplayer.R.drawable.textcolors2));
			colorView3.setBackground(getResources().getDrawable(com.example.ijkplayer.R.drawable.textcolors3));
			colorView4.setBackground(getResources().getDrawable(com.example.ijkplayer.R.drawable.textcolors4));
			colorView5.setBackground(getResources().getDrawable(com.example.ijkplayer.R.drawable.textcolors5));
				colorView6.setBackground(getResources().getDrawable(com.example.ijkplayer.R.drawable.textcolors6_2));
				colorView7.setBackground(getResources().getDrawable(com.example.ijkplayer.R.drawable.textcolors7));
				colorView8.setBackground(getResources().getDrawable(com.example.ijkplayer.R.drawable.textcolors8));
			break;
		case com.example.ijkplayer.R.id.v_color7:
			color = 7;
			colors = "10752761";
			colorView1.setBackground(getResources().getDrawable(com.example.ijkplayer.R.drawable.textcolors1));
			colorView2.setBackground(getResources().getDrawable(com.example.ijkplayer.R.drawable.textcolors2));
			colorView3.setBackground(getResources().getDrawable(com.example.ijkplayer.R.drawable.textcolors3));
			colorView4.setBackground(getResources().getDrawable(com.example.ijkplayer.R.drawable.textcolors4));
			colorView5.setBackground(getResources().getDrawable(com.example.ijkplayer.R.drawable.textcolors5));
			colorView6.setBackground(getResources().getDrawable(com.example.ijkplayer.R.drawable.textcolors6));
				colorView7.setBackground(getResources().getDrawable(com.example.ijkplayer.R.drawable.textcolors7_2));
				colorView8.setBackground(getResources().getDrawable(com.example.ijkplayer.R.drawable.textcolors8));
		
			break;
		case com.example.ijkplayer.R.id.v_color8:
			color = 8;
			colors = "96282";
			colorView1.setBackground(getResources().getDrawable(com.example.ijkplayer.R.drawable.textcolors1));
			colorView2.setBackground(getResources().getDrawable(com.example.ijkplayer.R.drawable.textcolors2));
			colorView3.setBackground(getResources().getDrawable(com.example.ijkplayer.R.drawable.textcolors3));
			colorView4.setBackground(getResources().getDrawable(com.example.ijkplayer.R.drawable.textcolors4));
			colorView5.setBackground(getResources().getDrawable(com.example.ijkplayer.R.drawable.textcolors5));
			colorView6.setBackground(getResources().getDrawable(com.example.ijkplayer.R.drawable.textcolors6));
			colorView7.setBackground(getResources().getDrawable(com.example.ijkplayer.R.drawable.textcolors7));
				colorView8.setBackground(getResources().getDrawable(com.example.ijkplayer.R.drawable.textcolors8_2));
			break;
		// The back image on the ad overlay closes the screen.
		case com.example.ijkplayer.R.id.img_adback:
			finish();
			break;	
		default:
			break;
		}
	}
	// Built again on each showWindow_showping call; the cancel and submit handlers dismiss the
	// current instance.
	private PopupWindow popupWindow_pinglun;
	// 评论弹窗的初始化工作
	private void showWindow_showping() {
		// Shows the comment popup at the bottom of the screen, full screen width, anchored on
		// tv_comment.
		@SuppressWarnings("deprecation")
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		int w = wm.getDefaultDisplay().getWidth();
		// 引入窗口配置文件
		View view = LinearLayout.inflate(this, R.layout.demond_comment, null);
		tv_content = (EditText) view.findViewById(R.id.et_content);
		View imageButton_quxiao = view.findViewById(R.id.pinglun_quxiao);
		imageButton_quxiao.setOnClickListener(new OnClickListener() {//点击取消按钮的操作
			@Override
			public void onClick(View arg0) {
				tv_content.setText("");
				popupWindow_pinglun.dismiss();
			}
		});
		View imageButton_queding = view.findViewById(R.id.pinglun_tijiao);
		imageButton_queding.setOnClickListener(new OnClickListener() {//点击提交按钮的操作
			@Override
			public void onClick(View arg0) {
			        // Only exactly empty text is rejected; text made only of spaces is submitted.
			        if("".equals(tv_content.getText().toString())){
			        	UserToast.toSetToast(DemondDetailActivity.this, "评论内容不能为空");
			        }else{
			        	CommitData(tv_content.getText().toString());
							tv_content.setText("");
							popupWindow_pinglun.dismiss();
			        }
			}
		});
		// 创建一个PopuWidow对象
		popupWindow_pinglun = new PopupWindow(view, w, LayoutParams.WRAP_CONTENT, false);
		popupWindow_pinglun.setFocusable(true);
		// 点击窗口以外的区域消失
		popupWindow_pinglun.setBackgroundDrawable(new BitmapDrawable());
		// 输入法弹出时调整窗口大小
		popupWindow_pinglun.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// 显示窗口
		popupWindow_pinglun.showAtLocation(tv_comment, Gravity.BOTTOM, 0, 0);
	}
	
	//上传评论数据
	private void CommitData(String cc) {
		String title = "";
		String content = "";
		try {
			title = URLEncoder.encode(mainDataBean.getName(), "UTF-8");
			content = URLEncoder.encode(cc, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String commitUrl = "";
		if (userbean != null) {
			commitUrl = String.format(Configs.submitCommentUrl,mainDataBean.getId(),userbean.getUserID(),title,content);
		}else {
			// Logged out, the user id is empty and the programme name is put in without
			// URL-encoding.
			commitUrl = String.format(Configs.submitCommentUrl,mainDataBean.getId(),"",mainDataBean.getName(),content);
		}
		// Sent with RequestData, whose reply reaches initDataNetOnFinish where the result is handled.
		RequestData(commitUrl, commitUrl + "get",Configs.submitCommentCode, -1);
	}
	
	// 改变该条数据的收藏状态，已收藏则取消收藏；未收藏则收藏 显示结果
	private void switchCollectStatus() {
		// Flips the collection state by whether programmeDao already holds the programme, then
		// updates the icon to match.
		if (programmeDao.isExist(mainDataBean)) {
			programmeDao.delete(mainDataBean);
			UserToast.toSetToast(this, "取消收藏成功");
			img_collect.setImageResource(R.drawable.collectfalse);
		} else {
			programmeDao.add(mainDataBean);
			UserToast.toSetToast(this, "收藏成功");
			img_collect.setImageResource(R.drawable.red_collect);
		}
	}

	@Override
	protected void initDataOnSuccess(String result, int code, int biaoshi) {
		System.out.println();
	}

	@Override
	protected void initDataOnStart(String result, int code, int biaoshi) {
		
	}

	@Override
	protected void initDataOnFailure(String failure, int code, int biaoshi) {
		// Without the ad list the programme plays with no ad; without the related programmes the
		// loading dialog is closed and the failure told.
		if(code == Configs.adVideoCode){
			mHandler.sendEmptyMessage(4);
		}else if(code == Configs.aboutProgramCode){
			DialogUtils.dismisLoadingDialog();
			UserToast.toSetToast(this, failure);
		}
	}

	// Handles replies by request code: related programmes, the comment page, programme content (5)
	// and comment submission.
	@Override
	protected void initDataNetOnFinish(String result, int code, int biaoshi) {
		
		if(code == Configs.aboutProgramCode){
			// A non-empty list is passed to message 0, which builds the rows and closes the dialog
			// on the main thread.
			aboutProgramList = ParseJsonUtils.getAboutProgramList(result);
			if(IsNonEmptyUtils.isList(aboutProgramList)){
				mHandler.sendEmptyMessage(0);
			}else{
				// No related programme: only the loading dialog is closed (dismiss may be called
				// from this request thread).
				DialogUtils.dismisLoadingDialog();
			}
		}else if(code == Configs.getCommentCode){
			System.out.println(result);
			// An empty reply still replaces mListComment, but message 1 is not sent, so the list
			// on screen stays as it was.
			mListComment = ParseJsonUtils.getComment(result);
			if(IsNonEmptyUtils.isList(mListComment)){
				mHandler.sendEmptyMessage(1);
			}
		}else  if(code == 5){
			// Parsed on the calling thread; only the assignment and the playback decision run on
			// the main thread.
			final List<VideoBean> videos = ParseJsonUtils.getVideoBean(result);
			// Decided on the main thread, where playZP runs: once the ad list has come and no ad
			// is left to play (none, or it has ended), playZP has built the player and the content
			// starts it now; before that, playZP starts it when it runs.
			runOnUiThread(new Runnable() {
				public void run() {
			videoBeanList = videos;
			if(player != null){
				mHandler.sendEmptyMessage(4);
			}
				}
			});
		}else if (code == Configs.submitCommentCode){
			// Success is judged only by the word "success" in the reply; on success the first
			// comment page is loaded again. The reply comes on a worker thread, so the toast is
			// shown from the main thread.
			final boolean success = result.contains("success");
			runOnUiThread(new Runnable() {
				public void run() {
			if(success){
				UserToast.toSetToast(DemondDetailActivity.this, "评论成功");
				initCommit();
			}else {
				UserToast.toSetToast(DemondDetailActivity.this, "评论失败");
			}
				}
			});
		}
	}
	@Override
	protected void initDataNetOrNoCache(String result, int code, int biaoshi) {
		if(code == Configs.adVideoCode){
				list = ParseJsonUtils.getAdVideoList(result);
				if(IsNonEmptyUtils.isList(list)){
					mHandler.sendEmptyMessage(3);
				}else {
					mHandler.sendEmptyMessage(4);
				}
		}
	}
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0://展示相关节目
				addView();
				DialogUtils.dismisLoadingDialog();
				break;
			case 1://展示评论
				initView();
				break;
			case 2://开始播放
				// If the danmaku view is not prepared yet, it stays hidden until openDanmuku(1).
				if(mDanmakuView!=null && mDanmakuView.isPrepared()){
					mDanmakuView.setVisibility(View.VISIBLE);
					mDanmakuView.show();
					cb_danmukaiguan.setChecked(true);
					danmushuru.setVisibility(View.VISIBLE);
				}
				break;
			case 3://广告播放
				initPlay();
				break;
			case 4:
				playZP();
				break;
			case 5:
				playZP();
				break;
			case 6:
				// msg.obj must be non-null.
				UserToast.showImageToast(DemondDetailActivity.this, msg.obj.toString());
				break;
			case 7:
				/*初始化数据*/
				initData();
				/*初始化评论*/
				initCommit();
				/*
				 * 先注册弹幕 
				 * */
				regristDanmu();
				// Runs after the requests are sent, so mDanmakuView and mContext are set from this
				// point on.
				initDanmu();
				break;
			case 8:
				playZP();
				break;
			}
		}
	};
	/**
	 * 分享
	 */
	private void postShare(Activity context) {
		String newsUrl = mainDataBean.getNewsurl();
		if(IsNonEmptyUtils.isString(newsUrl)){
			LoginResultBean loginbean = new LoginResultBean();
			SharePopupWindow share = new SharePopupWindow(DemondDetailActivity.this, 3, loginbean, this);
			ShareModel model = new ShareModel();
			model.setImageUrl(mainDataBean.getNewsPic());
			if(newsUrl.startsWith("http://")){
				model.setUrl(mainDataBean.getNewsurl());
			}else{
				model.setUrl("http://m.newsportal.example" + mainDataBean.getNewsurl());
			}
			model.setTitle(mainDataBean.getName());
			share.initShareParams(model);
			share.showShareWindow();
			share.showAtLocation((View) findViewById(R.id.root),
					Gravity.BOTTOM | Gravity.CENTER, 0, 0);
		}else{
			UserToast.toSetToast(this, "分享地址为空");
		}
	}
	/*回调部分*/
	@Override
	public void OnPauseOrPlayDammu(int status) {
		// Status 1 pauses and 2 resumes the danmaku view, but only while danmaku are switched on
		// (danmukaiguanbiao 1).
		switch (status) {
		case 1:
			if(danmukaiguanbiao == 1){
			mDanmakuView.pause();
			}
			break;
		case 2:
			if(danmukaiguanbiao == 1){
				mDanmakuView.resume();
			}
			break;
		}
	}
	@Override
	public void addDanmu(String text) {
		BaseDanmaku danmaku = mContext.mDanmakuFactory.createDanmaku(BaseDanmaku.TYPE_SCROLL_RL);//从右向左滚动弹幕
		// mParser is set once the saved comments' reply has come and the view is prepared.
		if (danmaku == null || mDanmakuView == null || mParser == null) {
			return;
		}
		danmaku.text = text;
		danmaku.padding = 5;
		danmaku.priority = 1;
		danmaku.visibility = 1; 
		danmaku.isLive = true;
		// The danmaku's time is set 4000 ms before the view's current time.
		danmaku.setTime(mDanmakuView.getCurrentTime() - 4000);
		// Size follows screen density, e.g. density 2.0 gives 25 * (2.0 - 0.6) = 35.
		danmaku.textSize =25* (mParser.getDisplayer().getDensity() -
				0.6f);
		// The same eight colours as the colors strings chosen in onClick.
		if(color == 1){
		danmaku.textColor = Color.rgb(255, 255, 255);
		}else if (color == 2){
			danmaku.textColor = Color.rgb(223, 12, 57);
		}else if (color == 3){
			danmaku.textColor = Color.rgb(53, 204, 1);
		}else if (color == 4){
			danmaku.textColor = Color.rgb(247, 180, 1);
		}else if (color == 5){
			danmaku.textColor = Color.rgb(154, 24, 24);
		}else if (color == 6){
			danmaku.textColor = Color.rgb(11, 224, 220);
		}else if (color == 7){
			danmaku.textColor = Color.rgb(164, 18, 249);
		}else if (color == 8){
			danmaku.textColor = Color.rgb(1, 120, 26);
		}
		danmaku.textShadowColor = Color.WHITE;
		danmaku.underlineColor = Color.GREEN;
		mDanmakuView.addDanmaku(danmaku);
		long time = System.currentTimeMillis();
		String urlEcode = "";
		try {
			urlEcode = URLEncoder.encode(text, "UTF-8");
		} catch (UnsupportedEncodingException e) {e.printStackTrace();}
		int currentposition = 0;
		if(player!=null){
			// Position in whole seconds; 0 when there is no programme player.
			currentposition = player.getCurrentPosition()/1000;
		}
		System.out.println(">>>>>>>>>>>>>>>"+currentposition);
		// For example, at 83 s in white, c is "83,16777215,1,15,<ms time>" with 196050 before the
		// time, and m is the URL-encoded text. Encoding turns quotes into %22, so they cannot
		// break this JSON.
		String content = "{\"c\":\""+currentposition+","+colors+",1,15,196050,"+time+"\",\"m\":\""+urlEcode+"\"}";
		System.out.println("contentcontentcontent"+content);
		senddanmu(content);
	}


	@Override
	public void collection() {
		
	}
	// The music stream's level when the player muted it (dealAdvers 3).
	private int volumeBeforeMute;
	@Override
	public void dealAdvers(int type) {
		// Type 2 opens the site in LoadWebViewActivity, 3 mutes the music stream and 4 restores
		// it; other types do nothing.
		switch (type) {
		case 2:
			Intent intent = new Intent(this, LoadWebViewActivity.class);
			intent.putExtra("loadurl", "http://www.newsportal.example/");
			startActivity(intent);
			break;
		case 3:
			// Case 3 keeps the music stream's level and sets it to 0; case 4 sets that level back.
			AudioManager am3 = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			volumeBeforeMute = am3.getStreamVolume(AudioManager.STREAM_MUSIC);
			am3.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
			break;
		case 4:
			AudioManager am4 = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			am4.getStreamVolume(AudioManager.STREAM_MUSIC);
			am4.setStreamVolume(AudioManager.STREAM_MUSIC, volumeBeforeMute, 0);
			break;
		}
	}
	@Override
	public void openDanmuku(int type) {
		danmukaiguanbiao = type;
		switch (type) {
		case 1:
			if(mDanmakuView!=null && mDanmakuView.isPrepared()){
				mDanmakuView.setVisibility(View.VISIBLE);
				mDanmakuView.show();
				Toast.makeText(this, "弹幕开", Toast.LENGTH_LONG).show();
			}
			break;
		case 2:
			Toast.makeText(this, "弹幕关", Toast.LENGTH_LONG).show();
			mDanmakuView.setVisibility(View.GONE);
			mDanmakuView.hide();
			break;
		}
	}
	@Override
	public void playStandardHD(int arg0) {
		
	}
	@Override
	public void prisetovide() {
		
	}
	@Override
	public void share() {
		postShare(this);
	}
	@Override
	public void unLocked() {
		
	}
	@Override
	public void successShare() {
		if (userbean != null) {
			addJiFen(userbean.getUserID(),"shareContent");
		}else {
			UserToast.toSetToast(this, "登录后添加积分");
		}
	}
	//添加积分
	private void addJiFen(String userId,String action) {
		// Sent with request code 6 through RequestNoDateCache.
		String siginUrl = String.format(Configs.addJiFenUrl, userId,action);
		RequestNoDateCache(siginUrl, siginUrl+"get", 6, -1);	
	}
	/** 注册弹幕接口
	 * 
	 */
	private void regristDanmu() {
		if(userbean!=null && userbean.getUserID()!=null){//已登录状态下
			if(userbean.getUsername()!=null && !userbean.getUsername().equals("")){
				String urlString = "";
				try {
					urlString = URLEncoder.encode(mainDataBean.getName(),"UTF-8");
				} catch (UnsupportedEncodingException e) {e.printStackTrace();}
				String url = String.format(Configs.danmuRegirstUrl, "u_"+userbean.getUserID(), mainDataBean.getId(),urlString,userbean.getUsername(),userbean.getPhoto(),userbean.getLevel());
				System.out.println("url========>>" + url);
				RequestNoDateCache(url, url+"get", 100, -1);
			}else{
				String urlString = "";
				try {
					urlString = URLEncoder.encode(mainDataBean.getName(),"UTF-8");
				} catch (UnsupportedEncodingException e) {e.printStackTrace();}
				// Keeps characters 0 to 2 and 7 to 10: "abcdefghijk" becomes "abc****hijk". The
				// phone number needs at least 11 characters.
				String phonenum = userbean.getPhoneNum().substring(0, 3)+"****"+userbean.getPhoneNum().substring(7,11);
				String url = String.format(Configs.danmuRegirstUrl, "u_"+userbean.getUserID(), mainDataBean.getId(),urlString,phonenum,userbean.getPhoto(),userbean.getLevel());
				System.out.println("url========>>" + url);
				RequestNoDateCache(url, url+"get", 100, -1);
			}
		}else{//未登陆状态下
			String urlString = "";
			try {
				urlString = URLEncoder.encode(mainDataBean.getName(),"UTF-8");
			} catch (UnsupportedEncodingException e) {e.printStackTrace();}
			String url = String.format(Configs.danmuRegirstUrl, "y_"+System.currentTimeMillis(), mainDataBean.getId(),urlString,"","","");
			System.out.println("url========>>" + url);
			RequestNoDateCache(url, url+"get", 100, -1);
		}
		
	}
	// Sends the danmaku JSON with code 1, using the user id when logged in and an empty id
	// otherwise. Either way the input box is cleared.
	private void senddanmu(String danmuContent) {
		if(userbean!=null){//已登录状态下
			String danmuUrl = String.format(Configs.danmuUrl, userbean.getUserID(), mainDataBean.getId(),danmuContent);
			System.out.println("url========>>" + danmuUrl);
			RequestNoDateCache(danmuUrl, danmuUrl+"get", 1, -1);
			editText_danmucontents.setText("");
		}else{//未登陆状态下
			String danmuUrl = String.format(Configs.danmuUrl, "", mainDataBean.getId(),danmuContent);
			System.out.println("url========>>" + danmuUrl);
			RequestNoDateCache(danmuUrl, danmuUrl+"get", 1, -1);
			editText_danmucontents.setText("");
		}
		
	}
	// Wraps the text's bytes in the platform default charset; empty text gives null, which
	// createParser turns into the empty parser.
	private InputStream getStringStream(String sInputString) {    
	    if (IsNonEmptyUtils.isString(sInputString)) {    
	        return new ByteArrayInputStream(sInputString.getBytes());    
	    }    
	    return null;    
	}
}
