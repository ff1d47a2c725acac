/*
 * Shows the launch screen. On first run, when the first_pref flag isFirstIn is still true (its
 * default), it goes straight to GuideActivity. Otherwise it requests the ad list; the network
 * callbacks post message 0 (show the ad and start a 4-second countdown) or message 1 (leave now)
 * to mHandler, so both outcomes reach the UI through the same main-thread switch. Leaving is
 * always to GuideActivity, by timer, by tapping the countdown label, or by message 1. Tapping the
 * ad opens its adUrl in LoadWebViewActivity.
 */
package com.garvavia.jincheng.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.example.jwzt_jincheng.R;
import com.garvavia.jincheng.app.BaseActivity;
import com.garvavia.jincheng.app.Configs;
import com.garvavia.jincheng.bean.AdversBean;
import com.garvavia.jincheng.guide.GuideActivity;
import com.garvavia.jincheng.utils.DynamicRequestPermissionUtils;
import com.garvavia.jincheng.utils.IsNonEmptyUtils;
import com.garvavia.jincheng.utils.TimeUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

@SuppressLint("HandlerLeak") 
public class WelcomeActivity extends BaseActivity {
	/**
	 * Stays null until initView runs, which is why onPause and onResume check it before touching
	 * it.
	 */
	private MyCountDownTimer myCountDownTimer;
	/**倒计时时间长度*/
	private long millisInFuture;
	private TextView tvDaojishi;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private ImageView img_ad;
	/**
	 * Set only by tapping the countdown label; onFinish reads it so the timer does not open
	 * GuideActivity a second time.
	 */
	private boolean isTiaoGuo;
	/**
	 * Filled by the ad response; only element 0 is used, for both the image and the click target.
	 */
	private List<AdversBean>advetslist;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);  
		setContentView(R.layout.activity_welcome);	
		// The adbg drawable stands in while loading, for an empty URI and on failure. RGB_565
		// takes 2 bytes per pixel instead of 4, halving the cached bitmap size.
		options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.adbg)
			.showImageForEmptyUri(R.drawable.adbg)
			.showImageOnFail(R.drawable.adbg)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.bitmapConfig(android.graphics.Bitmap.Config.RGB_565)
			.build();
		imageLoader =ImageLoader.getInstance();
		tvDaojishi=(TextView) findViewById(R.id.tv_time);
		img_ad=(ImageView) findViewById(R.id.img_ad);
		SharedPreferences sp=this.getSharedPreferences("first_pref", Context.MODE_PRIVATE);
		boolean result=sp.getBoolean("isFirstIn", true);
			if (result) {// 第一次安装打开
				Intent intent=new Intent(WelcomeActivity.this,GuideActivity.class);
				startActivity(intent);
				finish();
				} else {
					initData();
			}
		// The label becomes visible only at the first timer tick, so it can be tapped only once an
		// ad is shown.
		tvDaojishi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isTiaoGuo=true;
				Intent intent=new Intent(WelcomeActivity.this,GuideActivity.class);
				startActivity(intent);
				WelcomeActivity.this.finish();
			}
		});
		img_ad.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Taps before the list arrives, or on an ad without a URL, do nothing.
				if(IsNonEmptyUtils.isList(advetslist)){
					if (IsNonEmptyUtils.isString(advetslist.get(0).getAdUrl())) {
						Intent intent=new Intent(WelcomeActivity.this,LoadWebViewActivity.class);
						intent.putExtra("loadurl", advetslist.get(0).getAdUrl());
						startActivity(intent);
					}
				}
			}
		});	
		// Runs on every launch, including the first-run path that has already called finish().
		DynamicRequestPermissionUtils.requestPermissionSDcard(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE);//SDCARD
	}
	/**
	 * Request code handed to the permission helper above; as a final int with a constant value it
	 * is usable in onCreate despite being declared after it.
	 */
	final int REQUEST_WRITE=1;
	private void initView() {
		// Precondition: advetslist holds at least one element, since message 0 is sent only after
		// the list check passes. Without a picture the countdown still runs over the default
		// image.
		if(IsNonEmptyUtils.isList(advetslist.get(0).getPic())){
			String imgadUrl=advetslist.get(0).getPic().get(0).getUrl();
			imageLoader.displayImage(imgadUrl, img_ad,options);

		}
		// 4000 ms with a 1000 ms interval gives ticks at roughly 4, 3, 2 and 1 seconds left, then
		// onFinish.
		millisInFuture=4000;
		myCountDownTimer =new MyCountDownTimer(millisInFuture,1000);
		myCountDownTimer.start();
	}
	
	class MyCountDownTimer extends CountDownTimer{
		public MyCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}
		@Override
		public void onFinish() {
			// Nothing opens once the user has skipped, or has left with back.
			if(isTiaoGuo||isFinishing()){
				return;
			}
			Intent intent= new Intent(WelcomeActivity.this,GuideActivity.class);
			startActivity(intent);
			WelcomeActivity.this.finish();
		}
		@Override
		public void onTick(long millisUntilFinished) {
			tvDaojishi.setVisibility(View.VISIBLE);
			System.out.println("millisUntilFinished:"+millisUntilFinished);
			tvDaojishi.setText("跳过广告 "+TimeUtil.getS(millisUntilFinished));
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		// The countdown stops while the screen is away (the ad page is open, or back was pressed)
		// and starts again from the top on return.
		if(myCountDownTimer!=null){
			myCountDownTimer.cancel();
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		if(myCountDownTimer!=null){
			// Cancelled first, so a countdown that began while paused does not run twice.
			myCountDownTimer.cancel();
			myCountDownTimer.start();
		}
	}
	private void initData() {
		String url=Configs.adUrl;
		RequestNoDateCache(url, url+"get",Configs.adCode,-1);
	}
	@Override
	protected void initDataOnSuccess(String result, int code, int biaoshi) {
		
	}
	@Override
	protected void initDataOnStart(String result, int code, int biaoshi) {
		
	}
	@Override
	protected void initDataOnFailure(String failure, int code, int biaoshi) {
		// Without an ad the screen goes on at once.
		mHandler.sendEmptyMessage(1);
	}
	@Override
	protected void initDataNetOnFinish(String result, int code, int biaoshi) {
		
	}
	@Override
	protected void initDataNetOrNoCache(String result, int code, int biaoshi) {
		// Only responses carrying the ad code are handled. An empty list goes on without an ad
		// or countdown.
		if(code==Configs.adCode){
			// Parses the body as a JSON array of AdversBean.
			advetslist=JSON.parseArray(result, AdversBean.class);
			if(IsNonEmptyUtils.isList(advetslist)){
				mHandler.sendEmptyMessage(0);
			}else {
				mHandler.sendEmptyMessage(1);
			}
		}
	}
	/**
	 * Messages are handled on the main thread, so UI work posted from the network callbacks is
	 * safe to run here.
	 */
	private Handler mHandler=new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				initView();
				break;
			case 1:
				// Skips the navigation when the activity is already closing, for example after the
				// first-run branch or back.
				if(!isFinishing()){
					startActivity(new Intent(WelcomeActivity.this,GuideActivity.class));
					finish();
				}
				break;
			default:
				break;
			}
		};
	};
}
