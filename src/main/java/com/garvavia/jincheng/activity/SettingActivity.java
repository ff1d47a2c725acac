/*
 * Builds the settings screen. It reads stored preferences to set the storage readout, the two
 * switches and the cache label, and writes each change back to the "jc" preferences file. Every
 * click goes through the single onClick, which clears the request disk cache, picks the cache
 * location in a dialog, checks for a newer version, logs out or opens other screens. Network
 * results and delayed work reach the views through mHandler: message 0 finishes a cache clear, and
 * message 1 compares the first server version entry with the installed versionCode read in
 * onCreate.
 */
package com.garvavia.jincheng.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.example.jwzt_jincheng.R;
import com.garvavia.jincheng.app.BaseActivity;
import com.garvavia.jincheng.app.Configs;
import com.garvavia.jincheng.app.JCApplication;
import com.garvavia.jincheng.bean.VersionManagerBean;
import com.garvavia.jincheng.httprequest.RequestCacheManager;
import com.garvavia.jincheng.topnewgrid.db.CalendarDao;
import com.garvavia.jincheng.utils.DiskSizeUtil;
import com.garvavia.jincheng.utils.SharedPreferenceUtil;
import com.garvavia.jincheng.utils.UpdateApkUtils;
import com.garvavia.jincheng.utils.UserToast;
import com.garvavia.jincheng.view.VersionInfoPopupWindow;
import com.garvavia.jincheng.weight.SwitchView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.File;
import java.util.List;

import org.apache.http.Header;

public class SettingActivity extends BaseActivity implements View.OnClickListener{

	private ImageView img_back;
	private TextView tv_title;
	private TextView tv_manager;
	private TextView tv_casheSize,tv_clearCache;
	private RelativeLayout rl_about_us,rl_selectDownloadPath,rl_updatepassword;
	/**
	 * Storage choice being edited in the download path dialog, where true means external storage.
	 * The dialog's row listeners and its confirm button share it, and confirm saves it.
	 */
	private boolean sdCard;
	private SwitchView switch_hotPush;
	private boolean isMobileNetDownloadAllowed;
	private TextView tv_unlogin;
	/**
	 * Download progress dialog. It is created only when the update button is pressed and is passed
	 * to UpdateApkUtils along with the download path.
	 */
	private ProgressDialog mPb;
	private View rl_clear,rl_check_version;
	String versionName;
	/**
	 * Installed version code from PackageManager. It stays 0 if the package lookup fails, so any
	 * positive server verCode then counts as newer.
	 */
	private int versionCode;
	private File apkFile;
	private UpdateApkUtils mApkUtils;
	/**
	 * Parsed server version list. Only its first entry is used, and that entry is kept in
	 * versionbean for the update download.
	 */
	private List<VersionManagerBean> version;
	private VersionManagerBean versionbean;
	/**
	 * Popup offering the update. It stays null until a newer version is found, so both popup
	 * button cases check it before dismissing.
	 */
	private VersionInfoPopupWindow popWindow;
	/**
	 * Anchor view for the update popup, which is shown at the bottom centre of it.
	 */
	private LinearLayout root;
	PackageInfo info = null;
	private PackageManager manager;
	private SwitchView switch_allowDown;
	private TextView tv_size;
	private JCApplication app;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		mApkUtils = new UpdateApkUtils(this);
		manager = getPackageManager();
		app = (JCApplication) getApplication();
		// findView must run before the lines below, because they fill the switches and labels that
		// it assigns.
		findView();
		boolean cachedInSdcard = SharedPreferenceUtil.isCachedInSdcard(this);
		showAvailable(cachedInSdcard);
		isMobileNetDownloadAllowed = SharedPreferenceUtil.isMobileNetDownloadAllowed(this);
		switch_allowDown.setOpened(isMobileNetDownloadAllowed);
		boolean isHotPushAllowed = SharedPreferenceUtil.isHotPushAllowed(this);
		switch_hotPush.setOpened(isHotPushAllowed);
		String cacheSize = getCacheSize();
		// getCacheSize returns "0KB" for anything under 1024 bytes, so a nearly empty cache shows
		// a blank label instead of 0KB.
		if(cacheSize.equals("0KB")) {
			tv_casheSize.setText("");
		} else {
			tv_casheSize.setText(cacheSize);
		}
		// On NameNotFoundException, versionName stays null and versionCode stays 0. The stack
		// trace is printed and the screen still opens.
		try {
			info = manager.getPackageInfo(this.getPackageName(), 0);
			versionName=info.versionName ;
			versionCode = info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// When there is no logged-in user bean, the logout button is hidden.
		if(app.getUserBean()==null){
			tv_unlogin.setVisibility(View.GONE);
		}

	}

	/**
	 * Shows "available/total" for the storage that holds the cache: external when cachedInSdcard
	 * is true, internal otherwise. It runs from onCreate and again after the path dialog is
	 * confirmed, so the label follows the saved choice.
	 */
	private void showAvailable(boolean cachedInSdcard) {
		if(cachedInSdcard) {
			long availableExternalMemorySize = DiskSizeUtil.getAvailableExternalMemorySize();
			long totalExternalMemorySize = DiskSizeUtil.getTotalExternalMemorySize();
			String availableExternalSize = DiskSizeUtil.formatFileSize(availableExternalMemorySize, true);
			String totalExternalSize = DiskSizeUtil.formatFileSize(totalExternalMemorySize, true);
			tv_size.setText(availableExternalSize + "/" + totalExternalSize);
		} else {
			long availableInternalSize = DiskSizeUtil.getAvailableInternalMemorySize();
			long totalInternalSize = DiskSizeUtil.getTotalInternalMemorySize();
			String available =DiskSizeUtil.formatFileSize(availableInternalSize, true);
			String total = DiskSizeUtil.formatFileSize(totalInternalSize, true);
			tv_size.setText(available + "/" + total);
		}
	}

	/**
	 * Looks up every view and attaches this activity as the click listener. The two switches
	 * instead save their new state straight into preferences on each toggle, with no confirm step.
	 */
	private void findView() {
		rl_check_version = findViewById(R.id.rl_check_version);
		tv_unlogin = (TextView) findViewById(R.id.tv_unlogin);
		tv_unlogin.setOnClickListener(this);
		tv_clearCache = (TextView) findViewById(R.id.tv_clearCache);
		tv_casheSize = (TextView) findViewById(R.id.tv_casheSize);
		tv_size = (TextView) findViewById(R.id.tv_size);
		rl_about_us = (RelativeLayout) findViewById(R.id.rl_about_us);
		img_back = (ImageView) findViewById(R.id.img_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_manager = (TextView) findViewById(R.id.tv_manager);
		switch_allowDown = (SwitchView) findViewById(R.id.switch_allowDown);
		switch_hotPush = (SwitchView) findViewById(R.id.switch_hotPush);
		rl_selectDownloadPath = (RelativeLayout) findViewById(R.id.rl_selectDownloadPath);
		root = (LinearLayout) findViewById(R.id.root);
		rl_updatepassword = (RelativeLayout)findViewById(R.id.rl_updatepassword);
		tv_manager.setVisibility(View.GONE);
		tv_title.setText("设置");
		rl_clear = findViewById(R.id.rl_clear);
		tv_casheSize.setOnClickListener(this);
		tv_clearCache.setOnClickListener(this);
		img_back.setOnClickListener(this);
		rl_selectDownloadPath.setOnClickListener(this);
		rl_check_version.setOnClickListener(this);
		rl_updatepassword.setOnClickListener(this);
		switch_allowDown.setOnSwitchChangeListener(new SwitchView.OnChangerListener() {
			@Override
			public void onSwitchChanged(boolean flag) {
				System.out.println("flagflagflag"+flag);
				saveMobileNetDownloadAccess(flag);
			}
		});
		rl_clear.setOnClickListener(this);
		switch_hotPush.setOnSwitchChangeListener(new SwitchView.OnChangerListener() {
			@Override
			public void onSwitchChanged(boolean flag) {
				System.out.println("flagflagflag"+flag);
				saveHotPushAccess(flag);
			}
		});
		rl_about_us.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			finish();
			break;
		case R.id.rl_updatepassword:
			Intent intent = new Intent(SettingActivity.this,ForgetPasswordActivity.class);
			startActivity(intent);
			break;
		case R.id.rl_selectDownloadPath:
			showDownloadPathDialog("理想缓存目录设置", this);
			break;
		// Three views share the clear action. The size is measured again here, so a cache that is
		// already empty gets a toast instead of a clear. After deleting, message 0 is posted 2000
		// ms later to blank the label and report completion.
		case R.id.rl_clear:
		case R.id.tv_clearCache:
		case R.id.tv_casheSize:
			if(!getCacheSize().equals("0KB")) {
				UserToast.toSetToast(this, "清理中");
				clearCache();
				mHandler.sendEmptyMessageDelayed(0, 2000);
			} else {
				UserToast.toSetToast(this, "内存很干净，不需要清理");
			}
			break;
		case R.id.rl_check_version:
			// Version check: posts to the version URL, parses a non-empty body as a list of
			// VersionManagerBean, and sends message 1 so mHandler decides whether to show the
			// update popup. onFailure is empty, so a failed request shows nothing.
			AsyncHttpClient client = new AsyncHttpClient();
			String url = Configs.Version_manager;
			client.post(url, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int arg0, Header[] arg1, byte[] responseBody) {
					String result=new String(responseBody);
					System.out.println("result"+result);
					if(!result.equals("")&&result!=null&&!result.equals("")){
						version = JSON.parseArray(result, VersionManagerBean.class);
						Message message =new Message();
						message.what=1;
						mHandler.sendMessage(message);
					}
				}
				@Override
				public void onFailure(int arg0, Header[] arg1, byte[] arg2,Throwable arg3) {
				}
			});
			break;
		case R.id.rl_about_us:
			Intent intent3 = new Intent(SettingActivity.this,AboutUsActivity.class);
			startActivity(intent3);
			break;
		// Logout drops the user bean and empties the "loginname" and "thirdlogin" preference files
		// with synchronous commits. It then clears the CalendarDao store and closes the screen.
		case R.id.tv_unlogin:
			app.setUserBean(null);
			SharedPreferences preferences=getSharedPreferences("loginname", Context.MODE_PRIVATE);
			preferences.edit().clear().commit();
			SharedPreferences preferencesthird=getSharedPreferences("thirdlogin", Context.MODE_PRIVATE);
			preferencesthird.edit().clear().commit();
			CalendarDao dao=new CalendarDao(this);
			dao.clearAll();
			finish();
			break;
		// ftv_cancel and ftv_update are not looked up in findView. onClick handles them for the
		// update popup, which receives this activity when it is created.
		case R.id.ftv_cancel:
			if(popWindow != null){
				popWindow.dismiss();
			}
			break;
		case R.id.ftv_update:
			if(popWindow != null){
				popWindow.dismiss();
			}
			// The download uses versionbean, set by message 1 before the popup appeared. The
			// progress dialog cannot be cancelled and is handed to the download task together with
			// the path.
			mPb = new ProgressDialog(this);
			mPb.setCancelable(false);
			mPb.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			mPb.setMessage("正在下载最新的apk");
			mPb.show();
			mApkUtils.startDownloadApkTask(versionbean.getPath(), mPb);
			break;
		default:
			break;
		}
	}

	/**
	 * Lets the user choose internal or external storage for the cache; the dialog is shown before
	 * its content view is set. Row taps only move the check marks and set sdCard. Nothing is saved
	 * until confirm, which persists sdCard and refreshes the storage readout.
	 */
	private void showDownloadPathDialog(String title, Context context) {
		final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
		alertDialog.setTitle(title);
		alertDialog.show();
		// When external storage is missing, the external row is hidden and sdCard is not reloaded
		// from preferences, so confirm saves whatever value the field already holds.
		final boolean isAvailable = DiskSizeUtil.isExternalMemoryAvailable();
		View view = View.inflate(context, R.layout.alert_downloadpath_dialog, null);
		TextView tv_size1 = (TextView) view.findViewById(R.id.tv_size1);
		TextView tv_size2 = (TextView) view.findViewById(R.id.tv_size2);
		final View rl_inner = view.findViewById(R.id.rl_inner);
		final View rl_external = view.findViewById(R.id.rl_external);
		long totalInternalMemorySize = DiskSizeUtil.getTotalInternalMemorySize();
		long availableInternalMemorySize = DiskSizeUtil.getAvailableInternalMemorySize();
		final ImageView img_select1 = (ImageView) view.findViewById(R.id.img_select1);
		final ImageView img_select2 = (ImageView) view.findViewById(R.id.img_select2);
		if(isAvailable) {
			long availableExternalMemorySize = DiskSizeUtil.getAvailableExternalMemorySize();
			long totalExternalMemorySize = DiskSizeUtil.getTotalExternalMemorySize();
			tv_size1.setText("内部存储"+DiskSizeUtil.formatFileSize(availableInternalMemorySize, true) + "/" + DiskSizeUtil.formatFileSize(totalInternalMemorySize, true));
			tv_size2.setText("外部存储"+DiskSizeUtil.formatFileSize(availableExternalMemorySize, true) + "/" + DiskSizeUtil.formatFileSize(totalExternalMemorySize, true));
			sdCard = SharedPreferenceUtil.isCachedInSdcard(this);
			if(sdCard) {
				img_select2.setBackgroundResource(R.drawable.collect_select_yes);
				img_select1.setBackgroundResource(R.drawable.collect_select_no);
			} else {
				img_select2.setBackgroundResource(R.drawable.collect_select_no);
				img_select1.setBackgroundResource(R.drawable.collect_select_yes);
			}
			rl_inner.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					img_select1.setBackgroundResource(R.drawable.collect_select_yes);
					img_select2.setBackgroundResource(R.drawable.collect_select_no);
					sdCard =  false;
				}
			});
			rl_external.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					img_select1.setBackgroundResource(R.drawable.collect_select_no);
					img_select2.setBackgroundResource(R.drawable.collect_select_yes);
					sdCard =  true;
				}
			});
		} else {
			rl_external.setVisibility(View.GONE);
		}
		TextView tv_confirm = (TextView) view.findViewById(R.id.tv_confirm);
		tv_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
				saveDownloadPath(sdCard);
				showAvailable(sdCard);
			}
		});
		alertDialog.setContentView(view);
	}

	/**
	 * Each of the three save methods writes one boolean to the "jc" preferences file using commit,
	 * which writes synchronously before returning.
	 */
	private void saveDownloadPath(boolean isSdcard) {
		SharedPreferences sp = getSharedPreferences("jc", MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putBoolean("isSdcard", isSdcard);
		edit.commit();
	}
	private void saveMobileNetDownloadAccess(boolean allowed) {
		SharedPreferences sp = getSharedPreferences("jc", MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putBoolean("isMobileNetDownloadAllowed", allowed);
		edit.commit();
	}

	private void saveHotPushAccess(boolean allowed) {
		SharedPreferences sp = getSharedPreferences("jc", MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putBoolean("isHotPushAllowed", allowed);
		edit.commit();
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

	/**
	 * The handler is built with the no-argument constructor while the activity is constructed, so
	 * it handles messages on the main thread. Network callbacks and the delayed cache-clear step
	 * post here so they can update views.
	 */
	private Handler mHandler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				tv_casheSize.setText("");
				UserToast.toSetToast(SettingActivity.this, "清理完成");
				break;
			case 1:
				if(version!=null&&version.size()>0){
					versionbean=version.get(0);
					// verCode is parsed as an integer and must be strictly greater than the
					// installed versionCode. For example, server "12" against installed 11 shows
					// the popup, while 11 against 11 shows the up-to-date toast. An empty list
					// shows nothing.
					if(versionbean!=null&&new Integer(versionbean.getVerCode())>versionCode){
						popWindow = new VersionInfoPopupWindow(SettingActivity.this,SettingActivity.this,versionbean);
						popWindow .showAtLocation(root, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,0, 0);
						popWindow .setOutsideTouchable(true);
					}else{
						UserToast.toSetToast(SettingActivity.this, "目前已经是最新版本了");
					}
				}
				break;
			default:
				break;
			}
		};
	};

	/**
	 * A second route to the same check: a non-empty result is parsed, its first entry is kept, and
	 * message 1 is sent so mHandler runs the same comparison.
	 */
	@Override
	protected void initDataNetOnFinish(String result, int code, int biaoshi) {
		if(!TextUtils.isEmpty(result)){
			version = JSON.parseArray(result, VersionManagerBean.class);
			versionbean = version.get(0);
			mHandler.obtainMessage(1).sendToTarget();
		}
	}

	@Override
	protected void initDataNetOrNoCache(String result, int code, int biaoshi) {
	}

	/**
	 * Converts the total disk cache size with integer division. For example, 2,621,440 bytes is
	 * 2560 KB, which is at least 1024, so the result is 2621440/1048576 = "2M". 512,000 bytes is
	 * 500 KB and returns "500KB", and anything under 1024 bytes returns "0KB".
	 */
	private String getCacheSize() {
		long diskCacheCurrentSize = RequestCacheManager.getInstance().getAllDiskCacheSize();
		return (diskCacheCurrentSize / 1024) >= 1024 ? diskCacheCurrentSize / (1024 * 1024 ) +"M":diskCacheCurrentSize/1024 + "KB";
	}
	/**
	 * Deletes all disk cache data held by RequestCacheManager. The label is cleared later by
	 * message 0, not here.
	 */
	private void clearCache() {
		RequestCacheManager.getInstance().deleteAllDiskCacheData();
	}
}
