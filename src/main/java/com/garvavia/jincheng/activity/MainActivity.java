/*
 * Hosts the app's five-tab main screen. At start it also silently logs in again with a saved phone
 * login and/or a saved third-party login, asks the server for the newest app version, and listens
 * for connectivity changes. Network callbacks reach the UI through mHandler, whose codes open a
 * pushed programme (1), clear the exit flag (2), show the update popup (3) and ask for the
 * phone-state permission (4). RequestData serves both login and push-detail lookups, and its code
 * argument (1 or 2) picks how the reply is parsed. The update popup's buttons call back into
 * onClick, which exits, dismisses the popup or starts the package download.
 */
package com.garvavia.jincheng.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.example.jwzt_jincheng.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garvavia.download.utils.UserToast;
import com.garvavia.jincheng.adapter.FragmentTabAdapter;
import com.garvavia.jincheng.app.Configs;
import com.garvavia.jincheng.app.JCApplication;
import com.garvavia.jincheng.bean.LiveListBean;
import com.garvavia.jincheng.bean.MainDataBean;
import com.garvavia.jincheng.bean.ProgrammeDetailBean;
import com.garvavia.jincheng.bean.VersionManagerBean;
import com.garvavia.jincheng.fragment.DemondFragment;
import com.garvavia.jincheng.fragment.IndexFragment;
import com.garvavia.jincheng.fragment.LiveFragment;
import com.garvavia.jincheng.fragment.MineFragment;
import com.garvavia.jincheng.fragment.PaikeFragment;
import com.garvavia.jincheng.httprequest.DataType;
import com.garvavia.jincheng.httprequest.HttpException;
import com.garvavia.jincheng.httprequest.NetworkResponse;
import com.garvavia.jincheng.httprequest.OnRequestListener;
import com.garvavia.jincheng.httprequest.Request;
import com.garvavia.jincheng.httprequest.RequestCacheConfig;
import com.garvavia.jincheng.httprequest.RequestParams;
import com.garvavia.jincheng.httprequest.TimeController;
import com.garvavia.jincheng.httprequest.XRequest;
import com.garvavia.jincheng.jiami.SignUtils;
import com.garvavia.jincheng.receiver.MyNetReceiver;
import com.garvavia.jincheng.topnewgrid.bean.UserBean;
import com.garvavia.jincheng.utils.DeviceUtils;
import com.garvavia.jincheng.utils.DynamicRequestPermissionUtils;
import com.garvavia.jincheng.utils.IsNonEmptyUtils;
import com.garvavia.jincheng.utils.ParseJsonUtils;
import com.garvavia.jincheng.utils.TimeUtil;
import com.garvavia.jincheng.utils.UpdateApkUtils;
import com.garvavia.jincheng.view.VersionInfoPopupWindow;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({ "HandlerLeak", "UseValueOf" })
public class MainActivity extends FragmentActivity implements OnClickListener {

	// Key handed to SignUtils.sign when signing the third-party login request.
	public static final String RSA_PRIVATE = "YOUR_RSA_PRIVATE_KEY";
	private RadioGroup radioGroup;
	private List<Fragment> mListFragment;
	private IndexFragment mIndexFragment;
	private PaikeFragment mPaikeFragment;
	private LiveFragment mLiveFragment;
	private DemondFragment mDemondFragment;
	private MineFragment mineFragment;
	// True for two seconds after a first back press; message 2 resets it.
	private boolean isExit;
	private VersionInfoPopupWindow popWindow;
	private LinearLayout root;
	private List<VersionManagerBean> version;
	// Set by handler message 3 from the first version entry and read by onClick, so the popup
	// buttons rely on it being filled before they are shown.
	private VersionManagerBean versionbean;
	// Installed version code; it stays 0 if the package lookup in onCreate fails, so then any
	// server version above 0 shows the popup.
	private int versionCode;
	private JCApplication application;
	private UpdateApkUtils mApkUtils;
	private String phonenum;
	private String pwd;
	private SharedPreferences sp;
	private String tuiSongTag;
	// Filled by the code-2 parse in RequestData just before message 1 is sent, which is what
	// initToJumpMain reads.
	private MainDataBean maindatabean;
	private ProgressDialog mPb;
	private MyNetReceiver myNetReceiver;
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				initToJumpMain();
				break;
			case 2:
				isExit = false;
				break;
			case 3:
				// Only the first entry of the server list is compared.
				if (version != null && version.size() > 0) {
					versionbean = version.get(0);
					if (versionbean != null) {
						Integer nowVersion = new Integer(
								versionbean.getVerCode());
						// Worked case: server verCode 12 against installed 11 shows the popup; 11
						// against 11 shows nothing.
						if (nowVersion > versionCode) {
							popWindow = new VersionInfoPopupWindow(
									MainActivity.this, MainActivity.this,
									versionbean);
							popWindow.showAtLocation(root,
									Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
						}
					}
				}
				break;
			// 申请读取手机状态权限
			case 4:
				// Request code 2 identifies this permission request in the result callback.
				DynamicRequestPermissionUtils.requestPermissionREADPHONESTATE(
						MainActivity.this,
						new String[] { Manifest.permission.READ_PHONE_STATE },
						2);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		myNetReceiver = new MyNetReceiver();
		mListFragment = new ArrayList<Fragment>();
		mApkUtils = new UpdateApkUtils(this);
		// 初始化jpush
		JPushInterface.init(this);
		application = (JCApplication) getApplication();
		// 注册监听网络状态的广播
		initBroadcastNetWork();
		findView();
		addFragment();
		// A liveBean extra is forwarded to LiveDetailsActivity on top of this screen, which has
		// already built its tabs.
		Intent intent = getIntent();
		if (intent != null) {
			LiveListBean bean = (LiveListBean) intent
					.getSerializableExtra("liveBean");
			if (bean != null) {
				Intent intent_live = new Intent(this, LiveDetailsActivity.class);
				intent_live.putExtra("liveBean", bean);
				startActivity(intent_live);
			}
		}
		// intit also loads phonenum and pwd into fields, and the login URL format receives pwd,
		// pwd, phonenum in that order.
		boolean resutl = intit();
		if (resutl) {
			String url = String.format(Configs.urlLogin, pwd, pwd, phonenum);
			initData(url);
		}
		// Independent of the phone login above, so both logins can be sent on the same start.
		boolean resuthird = intitThird();
		System.out.println("println" + resuthird);
		if (resuthird) {
			SharedPreferences preferences = getSharedPreferences("thirdlogin",
					Context.MODE_PRIVATE);
			String opendid = preferences.getString("opendid", null);
			String name = preferences.getString("name", null);
			String user_img = preferences.getString("user_img", null);
			String opentype = preferences.getString("opentype", null);
			String sex = preferences.getString("sex", null);
			System.out.println("println" + opendid);
			System.out.println("println" + name);
			initgetThreeLogin(opendid, name, user_img, opentype, sex);

		}
		// Needed before message 3 compares versions.
		try {
			PackageInfo info = this.getPackageManager().getPackageInfo(
					this.getPackageName(), 0);
			versionCode = info.versionCode;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		// 检查更新
		getApkInfo();
		// 延时申请读取手机状态权限
		mHandler.sendEmptyMessageDelayed(4, 3000);
	}

	// 注册监听网络状态的广播
	private void initBroadcastNetWork() {
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		// Registered here and unregistered in onDestroy; the two calls must stay paired or the
		// receiver leaks or unregistering throws.
		registerReceiver(myNetReceiver, mFilter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 注销监听网络状态的广播
		unregisterReceiver(myNetReceiver);
	}

	// 检查更新
	private void getApkInfo() {
		// Posts with no parameters and expects a JSON array of VersionManagerBean; the parsed list
		// is handed to the handler through message 3.
		new AsyncHttpClient().post(Configs.Version_manager,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] responseBody) {
						String result = new String(responseBody);
						System.out.println("result" + result);
						if (!result.equals("") && result != null) {
							if (!result.equals("")) {
								version = JSON.parseArray(result,
										VersionManagerBean.class);
								Message message = new Message();
								message.what = 3;
								mHandler.sendMessage(message);
							}
						}
					}

					// A failed version check is ignored, so no popup appears.
					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable arg3) {
					}
				});
	}

	// 判断第三方是否登录过
	public boolean intitThird() {
		// Returns true only when both openid and name are non-empty in the "thirdlogin"
		// preferences.
		SharedPreferences preferences = getSharedPreferences("thirdlogin",
				Context.MODE_PRIVATE);
		String openid = preferences.getString("opendid", null);
		String name = preferences.getString("name", null);
		boolean checkString = IsNonEmptyUtils.isString(openid)
				&& IsNonEmptyUtils.isString(name);
		if (checkString) {
			return true;
		} else {
			return false;
		}

	}

	private void initgetThreeLogin(String opendid, String name,
			String user_img, String opentype, String sex) {
		Log.i("println", opentype + "");
		System.out.println("opentype" + opentype);
		// Opentype "2" or "3" is kept; anything else, null included, becomes "1".
		String logtype = "1";
		if ("3".equals(opentype)) {
			logtype = "3";
		} else if ("2".equals(opentype)) {
			logtype = "2";
		} else {
			logtype = "1";
		}
		// Device UUID used as the IMEI value both in the signed string and in the URL.
		String imei = DeviceUtils.getDeviceUUID(MainActivity.this).toString();
		String time = TimeUtil.getDatelogin();
		String thirdlogin = Configs.Login_third;
		String urlEncodeName = null;
		try {
			// Name is URL-encoded once; if encoding failed it would stay null in the URL.
			urlEncodeName = URLEncoder.encode(name, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		// The signed text is "accessTime=<time>&IMEI=<imei>", and the same time and imei values
		// also go into the URL.
		String yichongjiami = sign("accessTime=" + time + "&IMEI=" + imei);
		String urlsign2 = null;
		try {
			// The signature is encoded twice, so a '+' becomes %2B and then %252B.
			urlsign2 = URLEncoder.encode(URLEncoder.encode(yichongjiami,
					"UTF-8"), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Argument order must match the placeholders in Configs.Login_third: openid, logtype,
		// time, imei, signature, name, sex.
		String url = String.format(thirdlogin, opendid, logtype, time, imei,
				urlsign2, urlEncodeName, sex);
		initData(url);
	}

	// 签名
	public String sign(String content) {
		return SignUtils.sign(content, RSA_PRIVATE);
	}

	// Copies the pushed item's fields from maindatabean into a ProgrammeDetailBean for
	// DemondDetailActivity; reached only through handler message 1 after a code-2 reply.
	private void initToJumpMain() {
		Intent intent = new Intent(this, DemondDetailActivity.class);
		ProgrammeDetailBean bean = new ProgrammeDetailBean();
		bean.setClickCount(new Integer(maindatabean.getClickCount()));
		bean.setCommnetNum(new Integer(maindatabean.getCommnetNum()));
		bean.setFormUrl(maindatabean.getFormUrl());
		bean.setId(new Integer(maindatabean.getId()));
		bean.setName(maindatabean.getName());
		bean.setNewsPic(maindatabean.getNewsPic());
		bean.setNewsSource(maindatabean.getNewsSource());
		bean.setNewsurl(maindatabean.getNewsurl());
		bean.setNodeid(new Integer(maindatabean.getNodeid()));
		bean.setPlayList(maindatabean.getPlayList());
		bean.setPreTitle(maindatabean.getPreTitle());
		bean.setPubtime(maindatabean.getPubtime());
		bean.setResearchUrl(maindatabean.getResearchUrl());
		bean.setSubTitle(maindatabean.getSubTitle());
		bean.setVoteUrl(maindatabean.getVoteUrl());
		intent.putExtra("programmeBean", bean);
		startActivity(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A pending push is marked by "isTuisong" equal to "TUISONG" in the "message" preferences.
		sp = getSharedPreferences("message", Context.MODE_PRIVATE);
		tuiSongTag = sp.getString("isTuisong", "");
		if (tuiSongTag.equals("TUISONG")) {
			// The flag is cleared before the fetch, so a later resume does not open the same item
			// again.
			Editor editor = sp.edit();
			editor.putString("isTuisong", "");
			editor.commit();
			// 查询推送的新闻正文详情
			getTuiSongData();
		}
	}

	// 查询推送的新闻正文详情
	private void getTuiSongData() {
		// Node and news ids come from the same preferences as the push flag; the URL takes newsid
		// before nodeid.
		String noidid = sp.getString("node_id", "");
		String newsid = sp.getString("news_id", "");
		XRequest requests = XRequest.getInstance();
		XRequest.initXRequest(this);
		String urlGetDianboContent = String.format(
				Configs.urlGetDiaoBoContent, newsid, noidid);
		// The tag is the URL plus a suffix and is passed to sendGet twice; code 2 makes the reply
		// open the programme detail.
		String mRequestTag = urlGetDianboContent + "post";
		RequestData(requests, urlGetDianboContent, mRequestTag, 2);
	}

	private void initData(String urls) {
		XRequest requests = XRequest.getInstance();
		XRequest.initXRequest(MainActivity.this);
		// Code 1 makes the reply be handled as a login result.
		String mRequestTag = urls + "get";
		RequestData(requests, urls, mRequestTag, 1);
	}

	// 从网络上请求数据
	protected void RequestData(XRequest requests, String url,
			String mRequestTag, final int code) {
		// Five-second timeout, and every cache flag is false, so each call goes to the network.
		TimeController timeController = new TimeController();
		timeController.setTimeout(5000);
		RequestCacheConfig con = new RequestCacheConfig(false, false, false,
				false, false, false, false, timeController);
		requests.sendGet(mRequestTag, url, mRequestTag, new RequestParams(),
				con, new OnRequestListener<String>() {

					@Override
					public void onRequestFailed(Request<?> request,
							HttpException httpException) {
						System.out.println("dataType"
								+ httpException.toString());
					}

					@Override
					public void onRequestFinish(Request<?> request,
							Map<String, String> requestExtra, String data) {
					}

					@Override
					public void onRequestPrepare(Request<?> request) {

					}

					@Override
					public void onRequestRetry(Request<?> request,
							int currentRetryCount, HttpException previousError) {

					}

					@Override
					public void onRequestDownloadProgress(Request<?> request,
							long transferredBytesSize, long totalSize) {

					}

					@Override
					public void onRequestUploadProgress(Request<?> request,
							long transferredBytesSize, long totalSize,
							int currentFileIndex, File currentFile) {
					}

					@Override
					public void onDone(Request<?> request,
							Map<String, String> requestExtra, String data,
							DataType dataType) {
					}

					@Override
					public void onCacheDataLoadFinish(Request<?> request,
							Map<String, String> requestExtra, String data) {
						System.out.println("dataType" + data.toString());
					}

					@Override
					public void onParseNetworkResponse(Request<?> request,
							NetworkResponse response, String result) {
						System.out.println("===========>>" + result);
						// Empty replies are dropped for both codes.
						if (!TextUtils.isEmpty(result)) {
							if (code == 1) {
								try {
									// Expects a JSON array whose first object has a "message"
									// field; the user is stored only when it equals the exact
									// success string.
									JSONArray jsonArray = new JSONArray(result);
									JSONObject jsonObject = jsonArray
											.optJSONObject(0);
									String message = jsonObject
											.optString("message");
									if ("登录成功".equals(message)) {
										Gson gson = new Gson();
										List<UserBean> newslist = gson
												.fromJson(
														result,
														new TypeToken<ArrayList<UserBean>>() {
														}.getType());
										// The saved pwd is set on the first user before it is
										// stored on the application.
										UserBean userBean = newslist.get(0);
										userBean.setPwd(pwd);
										JCApplication app = (JCApplication) getApplication();
										app.setUserBean(userBean);
									}

								} catch (JSONException e) {
									e.printStackTrace();
								}
							} else if (code == 2) {
								// Parsed reply is stored in the field first, then message 1 opens
								// it on the handler.
								maindatabean = ParseJsonUtils
										.getDemondDetailsBean(result);
								mHandler.sendEmptyMessage(1);
							}
						}
					}
				});
	}

	private void findView() {
		radioGroup = (RadioGroup) findViewById(R.id.tabs_rg);
		root = (LinearLayout) findViewById(R.id.root);
	}

	private void addFragment() {
		mIndexFragment = new IndexFragment(this);
		mPaikeFragment = new PaikeFragment(this);
		mLiveFragment = new LiveFragment(this);
		mDemondFragment = new DemondFragment(this);
		mineFragment = new MineFragment(this);
		// List order (index, live, paike, demond, mine) is the order handed to FragmentTabAdapter
		// with container R.id.main and the radio group.
		mListFragment.add(mIndexFragment);
		mListFragment.add(mLiveFragment);
		mListFragment.add(mPaikeFragment);
		mListFragment.add(mDemondFragment);
		mListFragment.add(mineFragment);
		new FragmentTabAdapter(this, mListFragment, R.id.main, radioGroup);
	}

	// Side effect: sets the phonenum and pwd fields used by the login URL and the login reply;
	// returns true only when both are non-empty.
	public boolean intit() {
		SharedPreferences preferences = getSharedPreferences("loginname",
				Context.MODE_PRIVATE);
		phonenum = preferences.getString("phonenum", null);
		pwd = preferences.getString("pwd", null);
		boolean checkString = IsNonEmptyUtils.isString(pwd)
				&& IsNonEmptyUtils.isString(phonenum);
		if (checkString) {
			return true;
		} else {
			return false;
		}
	}

	// Hides the tab bar; does nothing before findView has set radioGroup.
	public void goneView() {
		if (radioGroup != null)
			radioGroup.setVisibility(View.GONE);
	}

	public void ShowView() {
		if (radioGroup != null)
			radioGroup.setVisibility(View.VISIBLE);
	}

	@Override
	public void onBackPressed() {
		// Worked case: a first press sets isExit and queues message 2 in 2000 ms; a second press
		// within those two seconds takes the normal back action.
		if (!isExit) {
			isExit = true;
			mHandler.sendEmptyMessageDelayed(2, 2000);
			UserToast.toSetToast(this, "再按一次退出");
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ftv_cancel:
			// An updateType of "1" means a forced update, so cancelling ends the process instead
			// of closing the popup.
			if (versionbean.getUpdateType().equals("1")) {
				// 强制更新时直接退出
				System.exit(0);
			} else {
				if (popWindow != null)
					popWindow.dismiss();
			}
			break;
		case R.id.ftv_update:
			if (popWindow != null)
				popWindow.dismiss();
			// The dialog cannot be cancelled and is given to the download task along with the
			// package path.
			mPb = new ProgressDialog(this);
			mPb.setCancelable(false);
			mPb.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			mPb.setMessage("正在下载最新的apk");
			mPb.show();
			mApkUtils.startDownloadApkTask(versionbean.getPath(), mPb);
			break;
		}

	}
}
