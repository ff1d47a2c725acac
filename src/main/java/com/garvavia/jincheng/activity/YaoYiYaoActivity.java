/*
 * Lets a logged-in user shake the phone to request a credit reward. The accelerometer listener,
 * active from onResume to onStop, detects a shake, plays the animation, vibration and sound, and
 * sends one request with the user ID; isCompelete stops further requests while one is pending.
 * initDataNetOnFinish parses the reply and posts message 0 (reward, showing the credits) or 1
 * (show the server message) to mHandler, which shows the result on the main thread. Without a
 * logged-in user a shake only opens the login screen.
 */
package com.garvavia.jincheng.activity;

import android.Manifest;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.example.jwzt_jincheng.R;
import com.garvavia.jincheng.app.BaseActivity;
import com.garvavia.jincheng.app.JCApplication;
import com.garvavia.jincheng.bean.YaoYiYaoDataJiFenBean;
import com.garvavia.jincheng.bean.YaoYiYaoTvBean;
import com.garvavia.jincheng.topnewgrid.bean.UserBean;
import com.garvavia.jincheng.utils.DynamicRequestPermissionUtils;
import com.garvavia.jincheng.utils.PlayerAssetsUtil;
import com.garvavia.jincheng.utils.UserToast;

public class YaoYiYaoActivity extends BaseActivity implements SensorEventListener,View.OnClickListener {
	 private SensorManager mSensorManager;  
	 private Vibrator mVibrator;  
	 /**
	  * Threshold in m/s² per axis; gravity alone is about 9.8, so a phone at rest stays below it.
	  */
	 private final int ROCKPOWER = 15; //设置灵敏度  
	 private String url;
	 private ImageView img_hua;
	 private ImageView img_up;
	 private ImageView img_back;
	 private String loadUrl;
	 private ImageView img_down;
	 private TextView tv_title;
	 private TextView tv_manager;
	 private UserBean userBean;
	 private JCApplication application;
	 private YaoYiYaoTvBean jiFenBean;
	 private YaoYiYaoDataJiFenBean dataJIFenBean;
	 private String message;
	 private String dataType;
	 private String tag;
	 /**
	  * Set false when a request is sent; only message 0 sets it back to true.
	  */
	 private boolean isCompelete=true;
	 @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yaoyiyao);
		// Request code 8 is passed to the permission helper.
		DynamicRequestPermissionUtils.requestPermissionVIBRATE(this, new String[]{Manifest.permission.VIBRATE}, 8);
		mSensorManager = (SensorManager)getSystemService(SENSOR_SERVICE); 
		mVibrator = (Vibrator)getSystemService(VIBRATOR_SERVICE);  
		jiFenBean=new YaoYiYaoTvBean();
		application=(JCApplication) getApplication();
		userBean=application.getUserBean();		
		// Base URL of the reward request; the user ID is appended per shake.
		loadUrl=getIntent().getStringExtra("url");
		findView();
	}
	 private void initDataYao(String url) {
		// The code passed is 1; the callbacks in this class do not check it.
		RequestData(url, url+"get",1,-1);
	}
	@Override  
		    protected void onResume() {  
		        super.onResume();  
		        // Registered on every resume and removed in onStop.
		        mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);  
		        // Re-reads the user, so a login completed in Loginactivity after a shake is seen
		        // on return.
		        application=(JCApplication) getApplication();
				userBean=application.getUserBean();
		    }  
	  
	@Override  
		 protected void onStop() {  
		        mSensorManager.unregisterListener(this);  
		        super.onStop();  
		    }  
	private void findView(){
		img_hua=(ImageView) this.findViewById(R.id.img_hua);
		img_up=(ImageView) this.findViewById(R.id.img_up);
		img_down= (ImageView) this.findViewById(R.id.img_down);
		img_back=(ImageView) this.findViewById(R.id.img_back);
		tv_title=(TextView)this. findViewById(R.id.tv_title);
		tv_manager=(TextView) this.findViewById(R.id.tv_manager);
		tv_manager.setVisibility(View.GONE);
		tv_title.setText("摇金币");
		img_back.setOnClickListener(this);
	}
	
	 public void startAnim(){
		 AnimationSet animup = new AnimationSet(true); 
		 // img_up moves up by half its own height over the first second, then down by the same
		 // amount over the next, ending where it started; img_down below mirrors it.
		 TranslateAnimation mup0= new TranslateAnimation(Animation.RELATIVE_TO_SELF,0,Animation.RELATIVE_TO_SELF,0,  
				 Animation.RELATIVE_TO_SELF,0,  Animation.RELATIVE_TO_SELF,-0.5f);
		 mup0.setDuration(1000); 
		 TranslateAnimation mup1= new TranslateAnimation(Animation.RELATIVE_TO_SELF,0,Animation.RELATIVE_TO_SELF,0,  
				 Animation.RELATIVE_TO_SELF,0,  Animation.RELATIVE_TO_SELF,0.5f);
		 mup1.setDuration(1000);
		 mup1.setStartOffset(1000);
		  animup.addAnimation(mup0);
		  animup.addAnimation(mup1);
		 img_up.startAnimation(animup);
		  
		 AnimationSet animdn = new AnimationSet(true);
		 TranslateAnimation mdn0=new TranslateAnimation(Animation.RELATIVE_TO_SELF,0,Animation.RELATIVE_TO_SELF,0,  
				 Animation.RELATIVE_TO_SELF,0,  Animation.RELATIVE_TO_SELF,0.5f);
		 mdn0.setDuration(1000); 
		 TranslateAnimation mdn1= new TranslateAnimation(Animation.RELATIVE_TO_SELF,0,Animation.RELATIVE_TO_SELF,0,  
				 Animation.RELATIVE_TO_SELF,0,  Animation.RELATIVE_TO_SELF,-0.5f);
		 mdn1.setDuration(1000); 
		 mdn1.setStartOffset(1000);
		  animdn.addAnimation(mdn0); 
		  animdn.addAnimation(mdn1);
		 img_down.startAnimation(animdn);
	 }
	@Override  
		    public void onSensorChanged(SensorEvent event) {  
		        int sensorType = event.sensor.getType();  
		        float[] values = event.values;  
		        if (sensorType == Sensor.TYPE_ACCELEROMETER) {              
		            //任一方向的加速度超过ROCKPOWER即视为摇晃手机
		            if ((Math.abs(values[0]) > ROCKPOWER || Math.abs(values[1]) > ROCKPOWER  
		                    || Math.abs(values[2]) > ROCKPOWER)) {  
		            	System.out.println("YYYYYYYYYYYY   "+"Math.abs(values[0]="+Math.abs(values[0])+"     Math.abs(values[1]="+Math.abs(values[1])+"       Math.abs(values[2]"+Math.abs(values[2]));
		                     // Every qualifying event while logged out shows the toast and starts
		                     // another login screen.
		                     if(userBean==null){
		                    	 UserToast.toSetToast(this, "请先登录");
			 		     		 Intent intent=new Intent(this,Loginactivity.class);
		 		     			 startActivity(intent);
		                    		  return;
		                     }
				  		    	// Animation, vibration and sound run on every qualifying event,
				  		    	// even while a request is still pending.
				  		    	startAnim();
				  		    	mVibrator.vibrate(500);
				  		 		PlayerAssetsUtil.playerYaoActivity(this,"0");
		                    	if(isCompelete){
		                    		isCompelete=false;
		                    		// For user ID 42 this is loadUrl followed by ?userId=42.
		                    		url=loadUrl+"?userId="+userBean.getUserID();
		                    		initDataYao(url);
		                    	}
		                   
		            }  
		        }         
		    }  
	
	@Override  
	public void onAccuracyChanged(Sensor sensor, int accuracy) {  }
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
		// A status of "0" means no reward; the server message is kept for the toast.
		JSONObject jsonObject=JSON.parseObject(result);
		    if(jsonObject.getString("status").equals("0")){
		    	// Stored in a field before posting, so the handler reads it when message 1
		    	// arrives.
		    	message=jsonObject.getString("message");
		    	mHandler.sendEmptyMessage(1);
		    }else{
		    	  // Any other status is treated as success; the data object is parsed into the
		    	  // credits bean before message 0 is sent.
		    	  String data=jsonObject.getString("data");
		    	  jiFenBean.setMessage(jsonObject.getString("message"));
		    	  jiFenBean.setStatus(jsonObject.getString("status"));
		    	  dataJIFenBean=JSON.parseObject(data, YaoYiYaoDataJiFenBean.class);
		    	  jiFenBean.setYaoDataJiFenBean(dataJIFenBean);
		    	 mHandler.sendEmptyMessage(0);
		     }
			
		
	}
	private Handler mHandler=new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			 case 0:
				 isCompelete=true;
				if(jiFenBean!=null){
					PlayerAssetsUtil.playerYaoResultActivity(YaoYiYaoActivity.this, "1");
					// Shows the credits prefixed with "+", e.g. "+5" for 5 credits.
					UserToast.showImageToast(YaoYiYaoActivity.this, "+"+jiFenBean.getYaoDataJiFenBean().getCredits());
				}
				break;
			case 1:
				 UserToast.toSetToast(YaoYiYaoActivity.this, message);
				break;
            default:
            	break;
			}
		};
	};
	@Override
	public void onClick(View view) {
		// Only the back image is handled; other ids fall through to default.
		switch (view.getId()) {
		case R.id.img_back:
			this.finish();
			break;
		
		default:
			break;
		}
	}
	@Override
	protected void initDataNetOrNoCache(String result, int code, int biaoshi) {
		
	}
	
	
}
