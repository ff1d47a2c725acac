/*
 * Plays a live stream, optionally preceded by an ad clip, beside a chat list and a scrolling
 * danmaku comment overlay. onCreate starts four requests: the ad list, the saved comments on a
 * worker thread, the live-room entry and the danmaku registration. Each reply arrives in
 * initDataNetOrNoCache under the code it was sent with and becomes an mHandler message. Those
 * messages start playback (8 or 9), bind the chat service (1) or bind the danmaku service (2). The
 * bound services push broadcasts whose receivers post message 0 (append chat) or 3 (add a live
 * comment), so all view changes run on the main thread. The player's callbacks drive replay, mute,
 * the overlay switch and sharing.
 */
package com.garvavia.jincheng.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.StrictMode;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.example.jwzt_jincheng.R;
import com.garvavia.jincheng.adapter.LiveChatAdapter;
import com.garvavia.jincheng.app.BaseActivity;
import com.garvavia.jincheng.app.Configs;
import com.garvavia.jincheng.app.JCApplication;
import com.garvavia.jincheng.bean.AdVideoBean;
import com.garvavia.jincheng.bean.LiveChatBean;
import com.garvavia.jincheng.bean.LiveInitBean;
import com.garvavia.jincheng.bean.LiveListBean;
import com.garvavia.jincheng.bean.LoginResultBean;
import com.garvavia.jincheng.inteface.ShareStatusInterface;
import com.garvavia.jincheng.service.BackService;
import com.garvavia.jincheng.service.DanMuBackService;
import com.garvavia.jincheng.service.DanMuIBackService;
import com.garvavia.jincheng.service.IBackService;
import com.garvavia.jincheng.share.ShareModel;
import com.garvavia.jincheng.share.SharePopupWindow;
import com.garvavia.jincheng.topnewgrid.bean.UserBean;
import com.garvavia.jincheng.utils.CustomHttpURLConnection;
import com.garvavia.jincheng.utils.DeviceUtils;
import com.garvavia.jincheng.utils.IsNonEmptyUtils;
import com.garvavia.jincheng.utils.ParseJsonUtils;
import com.garvavia.jincheng.utils.UserToast;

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

/**
 * 直播详情
 */
public class LiveDetailsActivity extends BaseActivity implements View.OnClickListener, GiraffePlayer.VideoExpandListener,ShareStatusInterface {

	/**
	 * Built once in initDanmu. It is also the factory source in initAddDanMu, so initDanmu must
	 * run before any message 3.
	 */
	private DanmakuContext mContext;
	private RelativeLayout rl_sendGiftButton, rl_playTourButton, rl_shareButton;
	private ListView lv_chatRoom;
	private List<LiveChatBean> mList;
	/**
	 * Null until the live-room reply is parsed. It then supplies the chat service's token and port
	 * and the live id used by tips and chat sends.
	 */
	private LiveInitBean liveInitBean;
	private LiveChatBean chatBean;
	private TextView tv_programName, tvsend;
	private ImageView app_video_share;
	private EditText et_sendContent;
	private ImageView img_playIcon, img_gaotu, img_playTour;
	/**
	 * A fresh instance is made by each initPlay or playZP call, including replays. It stays null
	 * until the ad-list reply or failure triggers message 8 or 9.
	 */
	GiraffePlayer player;
	/**
	 * Ad clips from the ad-list reply; only the first entry's play path is ever used.
	 */
	private List<AdVideoBean> list;
	private EditText editText_danmucontents;
	private ImageView danmushuru;
	private CheckBox cb_danmukaiguan;
	private BaseDanmakuParser mParser;
	IDanmakuView mDanmakuView;
	/**
	 * Token and port come from the danmaku registration reply (code 100) and are handed to
	 * DanMuBackService by initServiceDanmu.
	 */
	private String danmuToken;
	private int danmuPort;
	private JCApplication application;
	/**
	 * True while the ad clip plays. initPlay's completion listener reads it to decide between
	 * switching to the stream and releasing the overlay.
	 */
	private boolean isAd;
	private LiveListBean liveListBean;
	
	/**
	 * Every reply, broadcast and delayed step that touches views ends up here. Message 3 carries
	 * nothing, because it reads the danmuJson field the danmaku receiver set just before posting
	 * it.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// The new row is appended, then initView rebuilds the adapter and scrolls to the
				// last row.
				mList.add((LiveChatBean) msg.obj);
				initView();
				break;
			case 1:
				initService();
				break;
			case 2:
				//找到service需要的数据打开
				initServiceDanmu();
				
				break;
			case 3:
				initAddDanMu(danmuJson);
				break;
			case 4:
				UserToast.toSetToast(LiveDetailsActivity.this, "打赏成功");
				break;
			case 5:
				UserToast.toSetToast(LiveDetailsActivity.this, "积分不足,打赏失败");
				break;
			case 6:
				UserToast.toSetToast(LiveDetailsActivity.this, "打赏失败");
				break;
			case 7:
				// Posted by playZP one second after the stream starts. If the view has not
				// prepared yet, nothing changes and the overlay stays hidden, as the prepared
				// callback left it.
				if (mDanmakuView != null && mDanmakuView.isPrepared()) {
					mDanmakuView.setVisibility(View.VISIBLE);
					mDanmakuView.show();
					cb_danmukaiguan.setChecked(true);
					danmushuru.setVisibility(View.VISIBLE);
				}
				break;
			case 8:
				initPlay();
				break;
			case 9:
				playZP();
				break;
			}
		}
	};
	// 心跳服务相关信息
	private Intent mServiceIntent;
	private IBackService iBackService;
	private UserBean userbean;
	/**
	 * Holds the chat service's binder interface while bound; it is cleared on disconnect.
	 */
	private ServiceConnection conn = new ServiceConnection() {
		public void onServiceDisconnected(ComponentName name) {
			iBackService = null;

		}

		public void onServiceConnected(ComponentName name, IBinder service) {
			iBackService = IBackService.Stub.asInterface(service);
		}
	};
	/**
	 * Handles the chat service's broadcasts on the main thread.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("org.feng.message_ACTION")) {
				String stringExtra = intent.getStringExtra("message");
				if (null != stringExtra && !stringExtra.equals("")) {
					// Only text shaped like a JSON object is parsed to LiveChatBean and posted as
					// message 0; other text is dropped.
					if (stringExtra.trim().startsWith("{")
							&& stringExtra.trim().endsWith("}")) {
						System.out.println("stringExtra.trim()"
								+ stringExtra.trim());
						chatBean = JSON.parseObject(stringExtra.trim(), LiveChatBean.class);
						mHandler.obtainMessage(0, chatBean).sendToTarget();
					}
				}
				// This runs for every message action, even when the text was dropped. It rebinds
				// with isfirst "false" and iskaiqi "true", the reverse of the first bind in
				// initService.
				mServiceIntent.putExtra("isfirst", "false");
				mServiceIntent.putExtra("iskaiqi", "true");
				bindService(mServiceIntent, conn, Context.BIND_AUTO_CREATE);
			} else if (action.equals("org.feng.heart_beat_ACTION")) {
			}
		}
	};
	
	//弹幕
	private DanMuIBackService danMuIBackService;
	private Intent mDanMuServiceIntent;
	private ServiceConnection connDanmu = new ServiceConnection() {
		public void onServiceDisconnected(ComponentName name) {
			danMuIBackService = null;
		}
		public void onServiceConnected(ComponentName name, IBinder service) {
			danMuIBackService = DanMuIBackService.Stub.asInterface(service);
		}
	};
	/**
	 * Handles the danmaku service's broadcasts. The payload is an object whose danmuJson field is
	 * itself a JSON string, and that string's "m" field is the comment text.
	 */
	private BroadcastReceiver mReceiverDanmu = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("org.feng.message_ACTIONDanMu")) {
				String stringExtra = intent.getStringExtra("message");
				if (null != stringExtra && !stringExtra.equals("")) {
					if (stringExtra.trim().startsWith("{")
							&& stringExtra.trim().endsWith("}")) {
						System.out.println("stringExtra.trim()" + stringExtra.trim());
						//取得弹幕内容，进行显示
						if(stringExtra.trim()!=null){
							try {
								JSONObject jsaon=new JSONObject(stringExtra.trim());
								// Example: {"danmuJson":"{\"m\":\"hi\"}"} leaves danmuJson as "hi"
								// before message 3 draws it.
								JSONObject json=new JSONObject(jsaon.getString("danmuJson"));
								danmuJson=json.getString("m");
								System.out.println("danmuJsondanmuJson"+danmuJson);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							
						}
						mHandler.sendEmptyMessage(3);
					}
				}
				// Like the chat receiver, each message action rebinds the danmaku service with the
				// non-first flags.
				mDanMuServiceIntent.putExtra("isfirst", "false");
				mDanMuServiceIntent.putExtra("iskaiqi", "true");
				bindService(mDanMuServiceIntent, connDanmu, Context.BIND_AUTO_CREATE);
				
			} else if (action.equals("org.feng.heart_beat_ACTIONDanMu")) {
			}
		}
	};
	/**
	 * Text of the latest live comment. The danmaku receiver writes it and message 3 reads it; both
	 * run on the main thread, so they do not overlap.
	 */
	private String danmuJson;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_livedetails);
		
		// Only penaltyLog is set, so disk or network access on the main thread is logged, not
		// aborted.
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
		        .detectDiskReads()
		        .detectDiskWrites()
		        .detectNetwork()
		        .penaltyLog()
		        .build());
		// Must exist before any chat broadcast posts message 0, which appends to it.
		mList = new ArrayList<LiveChatBean>();
		application = (JCApplication)getApplication();
		userbean = application.getUserBean();
		// The caller must pass a LiveListBean under "liveBean". findView, initDanmu, getToken and
		// regristDanmu all read it, so it is set before they run.
		liveListBean = (LiveListBean) getIntent()
				.getSerializableExtra("liveBean");
		findView();
		// The ad list answer posts message 8 (ad first) or 9 (the stream), so playback starts
		// after onCreate returns; the danmaku view is prepared when initDanmu's reply comes.
		initData();
		initDanmu();
		getToken();
		//弹幕数据
		regristDanmu();
	}

	/**
	 * 廣告数据
	 */
	private void initData() {
		// Configs.adVideoCode routes the reply to the ad branch of initDataNetOrNoCache, and a
		// failure to initDataOnFailure; either way playback starts.
		String adVideoUrl = String.format(Configs.adLiveVideoUrl, 117);
		RequestNoDateCache(adVideoUrl, adVideoUrl + "get", Configs.adVideoCode, -1);
	}
	/**
	 * 初始化组件
	 */
	private void findView() {
		app_video_share = (ImageView) findViewById(R.id.app_video_share);
		app_video_share.setVisibility(View.GONE);
		rl_sendGiftButton = (RelativeLayout) findViewById(R.id.rl_sendGiftButton);
		rl_playTourButton = (RelativeLayout) findViewById(R.id.rl_playTourButton);
		rl_shareButton = (RelativeLayout) findViewById(R.id.rl_shareButton);
		lv_chatRoom = (ListView) findViewById(R.id.lv_chatRoom);
		tv_programName = (TextView) findViewById(R.id.tv_programName);
		et_sendContent = (EditText) findViewById(R.id.et_sendContent);
		tvsend = (TextView) findViewById(R.id.tvsend);

		// These two icons come from the player library's resources, not this app's R class.
		img_playIcon = (ImageView) findViewById(com.example.ijkplayer.R.id.img_playIcon);
		img_gaotu = (ImageView) findViewById(com.example.ijkplayer.R.id.img_gaotu);
		img_gaotu.setVisibility(View.GONE);
		img_playTour = (ImageView) findViewById(R.id.img_playTour);

		rl_sendGiftButton.setOnClickListener(this);
		rl_playTourButton.setOnClickListener(this);
		rl_shareButton.setOnClickListener(this);
		tvsend.setOnClickListener(this);
		img_playIcon.setOnClickListener(this);
		img_playTour.setOnClickListener(this);
		// 新添弹幕
		editText_danmucontents = (EditText) findViewById(R.id.editText_danmucontents);
		
		tv_programName.setText(liveListBean.getLiveName());
		// Returning false lets the field still take focus and open the keyboard; a user who is not
		// logged in is also sent to the login screen.
		et_sendContent.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				JCApplication apps = (JCApplication)getApplication();
				UserBean loginbena= apps.getUserBean();
				if (loginbena==null||loginbena.getUserID()==null) {
					UserToast.toSetToast(LiveDetailsActivity.this, "您尚未登录，请先登录");
					Intent intents = new Intent(LiveDetailsActivity.this,Loginactivity.class);
					startActivity(intents);
				}
				return false;
			}
		});
		et_sendContent.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String content=et_sendContent.getText().toString();
				// At 140 characters or more this only warns; the text is neither cut nor blocked.
				if (IsNonEmptyUtils.isString(content)&&content.length()>=140) {
					UserToast.toSetToast(LiveDetailsActivity.this, "您输入的文字已达上限");
					
				}
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
			        int after) {
			    
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	
	/**
	 * Runs for message 8. If the first ad has a non-empty path, it plays in ad mode; otherwise the
	 * stream starts at once. Both branches leave player non-null, so the listener chain below can
	 * attach.
	 */
	private void initPlay() {
		if (IsNonEmptyUtils.isList(list)) {
			if (IsNonEmptyUtils.isString(list.get(0).getPlay_path())) {
				player = new GiraffePlayer(this);
				player.setAdverMode(true);
				img_playIcon.setVisibility(View.GONE);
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
		// After the playZP fallback, isAd is false, so this completion listener also just releases
		// the overlay.
		player.onComplete(new Runnable() {
			@Override
			public void run() {
				// An ad finishing hands over to playZP, which builds a new player for the stream.
				if (isAd) {//广告
					playZP();
				} else {// 正片
					if (mDanmakuView != null) {
						mDanmakuView.release();
					}
				}
			}
		}).onInfo(new GiraffePlayer.OnInfoListener() {
			@Override
			public void onInfo(int what, int extra) {
				switch (what) {
				default:
					return;
				}
			}
		}).onError(new GiraffePlayer.OnErrorListener() {
			@Override
			public void onError(int what, int extra) {
				Toast.makeText(getApplicationContext(), "video play error",
						Toast.LENGTH_SHORT).show();
			}
		}).setShowNavIcon(true);
	}

	
	/**
	 * Used for message 9, after an ad, on fallback and for replay (dealAdvers 1). Each call makes
	 * a new non-ad player with the danmaku button shown, and the title is set only when the name
	 * is non-empty.
	 */
	private void playZP() {
		player = new GiraffePlayer(this);
		player.setAdverMode(false);
		player.setShowDanMuBtn(true);
		player.setShowNavIcon(true);
		img_playIcon.setVisibility(View.GONE);
		
		player.play(liveListBean.getPlayUrl());
		String name = liveListBean.getLiveName();
		if (!TextUtils.isEmpty(name)) {
			 player.setTitle(name);
		}
		isAd = false;
		player.onComplete(new Runnable() {
			@Override
			public void run() {
				if (mDanmakuView != null) {
					mDanmakuView.release();
				}
			}
		});
		// The one-second delay gives the danmaku view time to prepare before message 7 tries to
		// show it.
		mHandler.sendEmptyMessageDelayed(7, 1000);
		
	}

	/**
	 * Configures the overlay and loads the saved comments for this live id. The view is prepared
	 * with them, started and kept hidden.
	 */
	public void initDanmu() {
		// 设置最大显示行数
		HashMap<Integer, Integer> maxLinesPair = new HashMap<Integer, Integer>();
		// Scrolling comments use at most three rows; the overlap map covers scrolling and
		// top-fixed comments.
		maxLinesPair.put(BaseDanmaku.TYPE_SCROLL_RL, 3); // 滚动弹幕最大显示3行
		// 设置是否禁止重叠
		HashMap<Integer, Boolean> overlappingEnablePair = new HashMap<Integer, Boolean>();
		overlappingEnablePair.put(BaseDanmaku.TYPE_SCROLL_RL, true);
		overlappingEnablePair.put(BaseDanmaku.TYPE_FIX_TOP, true);

		cb_danmukaiguan = (CheckBox) findViewById(R.id.app_video_more);
		danmushuru = (ImageView) findViewById(R.id.danmushuru);
		mDanmakuView = (IDanmakuView) findViewById(R.id.sv_danmaku);
		mContext = DanmakuContext.create();
		mContext.setDanmakuStyle(-1, 3)
				.setDuplicateMergingEnabled(true).setScrollSpeedFactor(1.6f)
				.setScaleTextSize(1.6f)
				.setMaximumLines(maxLinesPair)
				.preventOverlapping(overlappingEnablePair);
		if (mDanmakuView != null) {
			// The saved comments are fetched on a worker thread, so a slow server does not freeze
			// the screen; the reply is parsed and the view prepared on the main thread.
			new Thread() {
				public void run() {
			final String result = CustomHttpURLConnection
					.getInputStreamByPostNoMaop(Configs.getDanmuUrl+liveListBean.getLiveId());
			mHandler.post(new Runnable() {
				public void run() {
			try {
				// An empty response skips parser creation here; the empty parser below is used.
				if (IsNonEmptyUtils.isString(result)) {
					// Each saved record's danmuJson is joined with a trailing comma and then
					// wrapped as an array. Example: records A and B give "A,B," and then "[A,B]".
					StringBuffer buffer=new StringBuffer();
					JSONObject jsonObject = new JSONObject(result);
					JSONArray array = new JSONArray(jsonObject.getString("data"));
					for (int i = 0; i < array.length(); i++) {
						JSONObject json = array.getJSONObject(i);
						String danmuJson = json.getString("danmuJson");
						buffer.append(danmuJson+",");
					}
					String ss=buffer.toString();
					// An empty data array leaves the buffer empty, so the bundled R.raw.comment
					// resource is parsed instead.
					if (IsNonEmptyUtils.isString(ss)) {
						String sss=ss.substring(0, ss.length()-1);
						String ssss="["+sss+"]";
						InputStream inputStream = getStringStream(ssss);
						mParser = createParser(inputStream);
					}else{
						mParser = createParser(LiveDetailsActivity.this.getResources().openRawResource(R.raw.comment));
					
					}
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			// A failed or unreadable reply leaves no parser: the empty one is used, so prepare and
			// initAddDanMu always have one.
			if (mParser == null) {
				mParser = createParser(null);
			}

			// On prepare, the view starts its timeline but hides, so comments keep time unseen
			// until message 7 or openDanmuku(1) shows them.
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

				@Override
				public void prepared() {
					mDanmakuView.start();
					mDanmakuView.hide();
				}
			});
			// The callback is set first so that prepared() is delivered for this prepare call.
			mDanmakuView.prepare(mParser, mContext);
			mDanmakuView.showFPS(false);
			mDanmakuView.enableDanmakuDrawingCache(true);
				}
			});
				}
			}.start();

		}

	}

	/**
	 * A null stream gives a parser that yields an empty Danmakus. Otherwise the stream goes
	 * through the loader chosen by TAG_ACFUN into an AcFunDanmakuParser. If the data is rejected,
	 * the exception is printed and the parser is still built from whatever data source the loader
	 * holds.
	 */
	private BaseDanmakuParser createParser(InputStream stream) {
		if (stream == null) {
			return new BaseDanmakuParser() {
				@Override
				protected Danmakus parse() {
					return new Danmakus();
				}
			};
		}
		ILoader loader = DanmakuLoaderFactory
				.create(DanmakuLoaderFactory.TAG_ACFUN);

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

	/**
	 * Player and overlay resume only once a player exists. The user is re-read so a login made
	 * meanwhile is used by later sends, such as senddanmu.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (player != null) {
			player.onResume();
			mDanmakuView.resume();
		}
		if (application != null) {
			userbean=application.getUserBean();
		}
		
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pauses the overlay together with the player, so comments stay in step with the video.
		if (player != null) {
			player.onPause();
			mDanmakuView.pause();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (player != null) {
			player.onDestroy();
			mDanmakuView.release();
		}
		// The chat and danmaku services, bound with their receivers once the room's and the
		// danmaku registration's replies came, are let go with the screen.
		if (mServiceIntent != null) {
			unbindService(conn);
			unregisterReceiver(mReceiver);
		}
		if (mDanMuServiceIntent != null) {
			unbindService(connDanmu);
			unregisterReceiver(mReceiverDanmu);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Configuration change
		if (player != null) {
			player.onConfigurationChanged(newConfig);
		}
	}

	@Override
	public void onBackPressed() {
		// The activity closes only when there is no player or the player does not handle the back
		// press itself.
		if (player == null || !player.onBackPressed()) {
			super.onBackPressed();
		}
	}

	/**
	 * 直播间聊天室初始化聊天内容
	 */
	private void initView() {
		// A new adapter is made for each message. Selecting index size − 1 scrolls to the newest
		// row; with one row that is index 0.
		LiveChatAdapter adapter = new LiveChatAdapter(this, mList);
		lv_chatRoom.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		lv_chatRoom.setSelection(mList.size() - 1);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_shareButton:
			postShare(LiveDetailsActivity.this);
			break;
		case R.id.rl_playTourButton:
		case R.id.img_playTour:
			// liveInitBean exists only after the live-room response has arrived; before that, or
			// when it failed, the tip fails. The tip request also needs a logged-in user; otherwise
			// the login screen opens.
			if (liveInitBean == null) {
				UserToast.toSetToast(this, "打赏失败");
				break;
			}
			// Tip URL parts: the live id from the room reply and the user id.
			String liveId = liveInitBean.getData().getLiveId();
			JCApplication apps = (JCApplication) getApplication();
			UserBean loginbena = apps.getUserBean();
			if (loginbena == null) {
				UserToast.toSetToast(this, "请先登录");
				Intent intent = new Intent(this, Loginactivity.class);
				startActivity(intent);
			} else {
				//打赏
				String url = String.format(Configs.daShaungUrl,loginbena.getUserID(), liveId);
				// Request code 1 routes the reply to the tip branch of initDataNetOrNoCache.
				RequestNoDateCache(url, url + "get", 1, -1);

			}

			break;
		case R.id.tvsend:
			// The field is cleared and the keyboard hidden whether or not sendrequest actually
			// sent anything.
			String content = et_sendContent.getText().toString();
			//发送直播间聊天
			sendrequest(content);
			et_sendContent.setText("");
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
			break;
		case com.example.ijkplayer.R.id.img_playIcon:
			// The player is created only by initPlay or playZP, which also hide this icon; a tap
			// before that does nothing.
			if (player == null) {
				break;
			}
			// Restarts the stream in the existing player with the danmaku button and nav icon on;
			// an empty play URL only shows a toast.
			if (IsNonEmptyUtils.isString(liveListBean.getPlayUrl())) {
				player.setShowDanMuBtn(true);
				player.setShowNavIcon(true);
				player.play(liveListBean.getPlayUrl());
				player.setTitle(liveListBean.getLiveName());
				img_playIcon.setVisibility(View.GONE);
			}else {
				UserToast.toSetToast(LiveDetailsActivity.this,"播放地址无效");
			}
			break;
		}
	}

	/**
	 * Posts a chat line under the user id, showing the username or, when it is empty, a masked
	 * phone number.
	 */
	private void sendrequest(String content) {
		JCApplication apps = (JCApplication) getApplication();
		UserBean loginbena = apps.getUserBean();
		if (loginbena == null || loginbena.getUserID() == null) {
			UserToast.toSetToast(this, "您尚未登录，请先登录");
			Intent intents = new Intent(LiveDetailsActivity.this,Loginactivity.class);
			startActivity(intents);
		} else {
			
			if (loginbena.getUsername() == null || loginbena.getUsername().equals("")) {
				try {
					// Masking keeps characters 0–2 and 7–10. Example: "12345678901" gives
					// "123****8901".
					String phonenum = apps.getUserBean().getPhoneNum().substring(0, 3)+"****"+apps.getUserBean().getPhoneNum().substring(7,11);
					// Any exception, including a null liveInitBean before the room reply, ends the
					// send with no message to the user.
					String url = String.format(Configs.Url_Live_send, "u_" + loginbena.getUserID(),
							liveInitBean.getData().getLiveId(), phonenum,
							URLEncoder.encode(content,"UTF-8"),DeviceUtils.getDeviceUUID(this));
					System.out.println("url" + url);
					// The chat reply (Configs.liveChatCode) only replaces chatBean. The chat list
					// grows only from service broadcasts.
					RequestNoDateCache(url, url + "get", Configs.liveChatCode,-1);
				} catch (Exception e) {
					
				}
			} else {
				try {
					String url = String.format(Configs.Url_Live_send, "u_" + loginbena.getUserID(),
							liveInitBean.getData().getLiveId(), loginbena.getUsername(),
							URLEncoder.encode(content,"UTF-8"),DeviceUtils.getDeviceUUID(this));
					System.out.println("url" + url);
					RequestNoDateCache(url, url + "get", Configs.liveChatCode,-1);
				} catch (Exception e) {
					
				}
				
			}
		}
		
	}

	/**
	 * Opens the share window at the bottom of R.id.root with an empty LoginResultBean and
	 * ShareModel; the activity itself is passed as the ShareStatusInterface.
	 */
	private void postShare(Activity activity) {
		LoginResultBean loginbean = new LoginResultBean(); 
		SharePopupWindow share=new SharePopupWindow(LiveDetailsActivity.this, 3,loginbean, this);
		ShareModel model=new ShareModel();
		share.initShareParams(model);
		share.showShareWindow();
		share.showAtLocation((View) this.findViewById(R.id.root),Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);  
	}
	

	/**
	 * 初始化直播详细的接口
	 */
	private void getToken() {

		JCApplication apps = (JCApplication) getApplication();
		UserBean loginbena = apps.getUserBean();
		// A guest joins as "y_" plus the current milliseconds with empty name, photo and level. A
		// logged-in user joins as "u_" plus their id, with the same name fallback as sendrequest.
		if (loginbena == null || loginbena.getUserID() == null) {
			String url = String.format(Configs.Url_Live_room, "y_"
					+ System.currentTimeMillis(), liveListBean.getLiveId(),
					"", "", DeviceUtils.getDeviceUUID(this), "");
			System.out.println("url" + url);
			// Configs.liveRoomCode routes the reply to the branch that fills liveInitBean and
			// posts message 1.
			RequestNoDateCache(url, url + "get", Configs.liveRoomCode, -1);
		} else {
			if (loginbena.getUsername() == null
					|| loginbena.getUsername().equals("")) {
				String phonenum = apps.getUserBean().getPhoneNum().substring(0, 3)+"****"+apps.getUserBean().getPhoneNum().substring(7,11);
				String url = String.format(Configs.Url_Live_room, "u_" + loginbena.getUserID(),
						liveListBean.getLiveId(), phonenum,loginbena.getPhoto(), 
						DeviceUtils.getDeviceUUID(this), loginbena.getLevel());
				System.out.println("url" + url);
				RequestNoDateCache(url, url + "get", Configs.liveRoomCode, -1);
				
			} else {
				String url = String.format(Configs.Url_Live_room, "u_" + loginbena.getUserID(),
						liveListBean.getLiveId(), loginbena.getUsername(),loginbena.getPhoto(), 
						DeviceUtils.getDeviceUUID(this), loginbena.getLevel());
				System.out.println("url" + url);
				RequestNoDateCache(url, url + "get", Configs.liveRoomCode, -1);
			}
		}

	}
	
	

	/**
	 * 初始化心跳服务
	 */
	private void initService() {
		// 初始化心跳服务
		mServiceIntent = new Intent(this, BackService.class);
		// The first bind sends isfirst "true" and iskaiqi "false" with the room's token and port.
		// The chat receiver's later binds flip both flags.
		mServiceIntent.putExtra("isfirst", "true");
		mServiceIntent.putExtra("iskaiqi", "false");
		mServiceIntent.putExtra("token", liveInitBean.getToken());
		mServiceIntent.putExtra("port", liveInitBean.getPort());
		// The receiver is registered right after the bind, so the service's broadcasts have
		// somewhere to go.
		bindService(mServiceIntent, conn, Context.BIND_AUTO_CREATE);
		// 注册广播接受器
		registerReceiver();

	}
	/**
	 * 注册广播接受器
	 */
	private void registerReceiver() {
		// 注册广播接受器
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("org.feng.heart_beat_ACTION");
		intentFilter.addAction("org.feng.message_ACTION");
		registerAppReceiver(mReceiver, intentFilter);

	}
	private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
		// From API 33 on, RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app; older
		// versions use the plain registration.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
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
		// Without the ad list the stream plays with no ad.
		if (code == Configs.adVideoCode) {
			// Only the ad-list request falls back here. Other failed requests leave their features
			// unstarted.
			mHandler.sendEmptyMessage(9);
		}
	}

	@Override
	protected void initDataNetOnFinish(String result, int code, int biaoshi) {

	}
	@Override
	protected void initDataNetOrNoCache(String result, int code, int biaoshi) {
		// Dispatches replies by request code. Each branch either stores parsed data or posts the
		// mHandler message that continues the flow.
		if (code == Configs.liveRoomCode) {
			// An empty room reply posts nothing, so the chat service is never bound.
			if (result != null && !result.equals("")) {
				liveInitBean = ParseJsonUtils.getLiveInitData(result);
				mHandler.sendEmptyMessage(1);
			}
		} else if (code == Configs.liveChatCode) {
			if (result != null && !result.equals("")) {
				chatBean=ParseJsonUtils.getLiveChatData(result);
			}
		} else if (code == 100) {
			if (result != null && !result.equals("")) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					// The token is required, while optInt makes a missing port 0. Message 2 goes
					// out for any non-empty reply.
					danmuToken = jsonObject.getString("token");
					danmuPort = jsonObject.optInt("port");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				mHandler.sendEmptyMessage(2);
			}

		} else if (code == 1) {// 打赏
			try {
				JSONObject obj = new JSONObject(result);
				String message = obj.optString("message", "");
				// Only the exact server messages for success and for not enough points are
				// recognized; any other text gives the generic failure toast.
				if (message.equals("打赏成功")) {
					JCApplication app = (JCApplication) getApplication();
					UserBean bean = app.getUserBean();
					// Five points are deducted from the stored user per successful tip. Example:
					// "20" becomes "15", and the bean is stored back.
					String newpoint = (Integer.parseInt(bean.getPoint()) - 5) + "";
					bean.setPoint(newpoint);
					app.setUserBean(bean);
					mHandler.sendEmptyMessage(4);
				} else if ("积分不足".equals(message)) {
					mHandler.sendEmptyMessage(5);
				} else {
					mHandler.sendEmptyMessage(6);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		} else if (code == 200) {//弹幕
			
		} else if (code == Configs.adVideoCode) {
			// A non-empty ad list posts message 8, which plays the ad first; an empty or null list
			// posts 9, which plays the stream directly.
			list = ParseJsonUtils.getAdVideoList(result);
			if (IsNonEmptyUtils.isList(list)) {
				mHandler.sendEmptyMessage(8);
			}else {
				mHandler.sendEmptyMessage(9);
			}
			System.out.println("" + (list == null ? 0 : list.size()));
		}

	}
	@Override
	public void OnPauseOrPlayDammu(int status) {
		
	}

	/**
	 * Wraps the text in a comment record. "c" holds the playback position, fixed fields and the
	 * send time in milliseconds; "m" holds the URL-encoded text.
	 */
	@Override
	public void addDanmu(String text) {
		long time=System.currentTimeMillis();
		String urlEcode ="";
		try {
			urlEcode = URLEncoder.encode(text, "UTF-8");
			
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		int currentposition=0;
		if (player!=null) {
			currentposition = player.getCurrentPosition();
		}
		// Example: "hi" at position 12000 gives {"c":"12000,<fixed fields>,<time>","m":"hi"}; the
		// position is 0 while there is no player.
		String content = "{\"c\":\""+currentposition+",16777215,1,12,196050,"+time+"\",\"m\":\""+urlEcode+"\"}";
		senddanmu(content);
	}
	/**
	 * Registers with the danmaku server under the same three identity shapes as getToken. The
	 * URL-encoded live name is added, and the reply (code 100) supplies the danmaku token and
	 * port.
	 */
	private void regristDanmu() {
		if (userbean!=null&&userbean.getUserID()!=null) {
			if (userbean.getUsername() == null
					|| userbean.getUsername().equals("")) {
				String urlString = "";
				try {
					urlString = URLEncoder.encode(liveListBean.getLiveName(), "UTF-8");
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
				String phonenum = userbean.getPhoneNum().substring(0, 3)+"****"+userbean.getPhoneNum().substring(7,11);
				String url = String.format(Configs.danmuRegirstLiveUrl, "u_" + userbean.getUserID(),
						liveListBean.getLiveId(), urlString, phonenum, userbean.getPhoto(), userbean.getLevel());
				System.out.println("url" + url);
				RequestNoDateCache(url, url + "get", 100, -1);
			} else {
				String urlString = "";
				try {
					urlString = URLEncoder.encode(liveListBean.getLiveName(), "UTF-8");
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
				String url = String.format(Configs.danmuRegirstLiveUrl, "u_" + userbean.getUserID(),
						liveListBean.getLiveId(), urlString, userbean.getUsername(), userbean.getPhoto(), userbean.getLevel());
				System.out.println("url" + url);
				RequestNoDateCache(url, url + "get", 100, -1);
			}
		}else{
			String urlString = "";
			try {
				urlString = URLEncoder.encode(liveListBean.getLiveName(), "UTF-8");
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			String url = String.format(Configs.danmuRegirstLiveUrl, "y_" + System.currentTimeMillis(),
					liveListBean.getLiveId(), urlString, "", "", "");
			System.out.println("url" + url);
			RequestNoDateCache(url, url + "get", 100, -1);
		}
	}
	/**
	 * With no user, the user id slot is left empty. The reply code 200 is accepted and ignored,
	 * and the danmaku input is cleared right after the request starts.
	 */
	private void senddanmu(String danmuContent) {
		if (userbean!=null) {
			String danmuUrl =String.format(Configs.danmuUrl, userbean.getUserID(),liveListBean.getLiveId(), danmuContent);
			RequestNoDateCache(danmuUrl, danmuUrl + "get", 200, -1);
		}else{
			String danmuUrl =String.format(Configs.danmuUrl,"", liveListBean.getLiveId(), danmuContent);
			RequestNoDateCache(danmuUrl, danmuUrl + "get", 200, -1);
		}
		editText_danmucontents.setText("");
	}
	/**
	 * Bytes use the platform default charset. Empty input gives null, which createParser turns
	 * into the empty parser.
	 */
	private InputStream getStringStream(String sInputString) {

		if (IsNonEmptyUtils.isString(sInputString)) {
			ByteArrayInputStream tInputStringStream = null;
			tInputStringStream = new ByteArrayInputStream(
					sInputString.getBytes());
			return tInputStringStream;
		} else {
			return null;
		}
	}
	/**
	 * Mirrors initService for the danmaku channel, using the registration reply's token and port.
	 * It runs for message 2.
	 */
	private void initServiceDanmu() {
		// 初始化心跳服务
		mDanMuServiceIntent = new Intent(this, DanMuBackService.class);
		mDanMuServiceIntent.putExtra("isfirst", "true");
		mDanMuServiceIntent.putExtra("iskaiqi", "false");
		mDanMuServiceIntent.putExtra("token", danmuToken);
		mDanMuServiceIntent.putExtra("port", danmuPort);
		bindService(mDanMuServiceIntent, connDanmu, Context.BIND_AUTO_CREATE);
		// 注册广播接受器
		registerReceiverDanmu();
	}
	private void registerReceiverDanmu() {
		// 注册广播接受器
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("org.feng.heart_beat_ACTIONDanMu");
		intentFilter.addAction("org.feng.message_ACTIONDanMu");
		registerAppReceiver(mReceiverDanmu, intentFilter);
	}
	/**
	 * Draws one live comment on the running overlay. It returns early until the saved-comment load
	 * has created mParser.
	 */
	private void initAddDanMu(String sss) {
		BaseDanmaku danmaku = mContext.mDanmakuFactory
				.createDanmaku(BaseDanmaku.TYPE_SCROLL_RL);
		// mParser is set once the saved comments' reply has come and the view is prepared.
		if (danmaku == null || mDanmakuView == null || mParser == null) {
			return;
		}
		danmaku.text = sss;
		danmaku.padding = 5;
		danmaku.priority = 1;

		danmaku.visibility = 1;
		danmaku.isLive = true;
		// Places the comment 4000 ms behind the view's current time on its timeline.
		danmaku.setTime(mDanmakuView.getCurrentTime() - 4000);
		// Scales the size by screen density. Example: density 3.0 gives 15 × 2.4 = 36.
		danmaku.textSize = 15 * (mParser.getDisplayer().getDensity() - 0.6f);
		danmaku.textColor = Color.RED;
		danmaku.textShadowColor = Color.WHITE;
		danmaku.underlineColor = Color.GREEN;
		mDanmakuView.addDanmaku(danmaku);
	}
	@Override
	public void collection() {
		
	}
	// The music stream's level when the player muted it (dealAdvers 3).
	private int volumeBeforeMute;
	/**
	 * Player callback for the ad overlay controls: 1 replays the stream, 2 opens a web page in
	 * LoadWebViewActivity, and 3 and 4 mute and unmute.
	 */
	@Override
	public void dealAdvers(int type) {
		switch (type) {
		case 1://重播
			playZP();
			break;
		case 2:
			Intent intent = new Intent(LiveDetailsActivity.this, LoadWebViewActivity.class);
			intent.putExtra("loadurl", "http://www.tv-station.example/");
			startActivity(intent);
			break;
		case 3://静音
			// Cases 3 and 4 change the device-wide music stream, so they affect other apps as well
			// as this player. Case 3 keeps the level it found; case 4 sets that level back.
			AudioManager audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE); 
			volumeBeforeMute = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
			break;
		case 4://声音开
			AudioManager audioManagers = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE); 
			int currentVolume = audioManagers.getStreamVolume(AudioManager.STREAM_MUSIC); 
			audioManagers.setStreamVolume(AudioManager.STREAM_MUSIC, volumeBeforeMute, 0);
			break;
		}
		
	}
	@Override
	public void openDanmuku(int type) {
		// 1 shows the overlay only once it is prepared, while 2 hides it at once; each shows a
		// toast.
		switch (type) {
		case 1://开
			if (mDanmakuView != null && mDanmakuView.isPrepared()) {
				mDanmakuView.setVisibility(View.VISIBLE);
				mDanmakuView.show();
				Toast.makeText(this, "弹幕开", Toast.LENGTH_LONG).show();
			}
			break;
		case 2:	//关
			Toast.makeText(this, "弹幕关", Toast.LENGTH_LONG).show();
			mDanmakuView.setVisibility(View.GONE);
			mDanmakuView.hide();
			break;
		}
	}
	@Override
	public void playStandardHD(int quality) {
	}
	@Override
	public void prisetovide() {
		
	}
	@Override
	public void share() {
		// The player's share button opens the same share window as the on-screen share button.
		postShare(LiveDetailsActivity.this);
		
	}
	@Override
	public void unLocked() {
		
	}
	@Override
	public void successShare() {
		
	}
}
