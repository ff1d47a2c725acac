/*
 * Runs a shake-to-win screen: it shows a rolling list of past winners, and each strong shake asks
 * the server for a prize, shown as either a text result or a credits toast. The winners list is
 * requested in onCreate and comes back in initDataNetOrNoCache, which posts message 5 so that
 * initView builds the masked announcement lines and starts a 3-second scroll loop (message 4). The
 * accelerometer is registered in onResume and unregistered in onStop. A reading above ROCKPOWER on
 * any axis plays the animation and sound, then sends request id 100 only while isCompelete is
 * true. initDataNetOnFinish sorts the reply by status and dataType and hands it to mHandler
 * (messages 0, 1 or 3), which updates the views and sets isCompelete back to true.
 */
package com.garvavia.jincheng.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.example.jwzt_jincheng.R;
import com.garvavia.jincheng.app.BaseActivity;
import com.garvavia.jincheng.app.Configs;
import com.garvavia.jincheng.app.JCApplication;
import com.garvavia.jincheng.bean.HJNameBean;
import com.garvavia.jincheng.bean.YaoYiYaoDataBean;
import com.garvavia.jincheng.bean.YaoYiYaoDataJiFenBean;
import com.garvavia.jincheng.bean.YaoYiYaoTvBean;
import com.garvavia.jincheng.topnewgrid.bean.UserBean;
import com.garvavia.jincheng.utils.DynamicRequestPermissionUtils;
import com.garvavia.jincheng.utils.IsNonEmptyUtils;
import com.garvavia.jincheng.utils.PlayerAssetsUtil;
import com.garvavia.jincheng.utils.TimeUtil;
import com.garvavia.jincheng.utils.UserToast;
import com.garvavia.jincheng.weight.AutoVerticalScrollTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 摇一摇页面
 *
 */
public class YaoYiYaoTVActivity extends BaseActivity implements SensorEventListener, View.OnClickListener {

    private ImageView img_back;
    private TextView tv_title;
    private TextView tv_manager;
    private SensorManager mSensorManager;

    private TextView tv_result;
    private RelativeLayout rl_result;
    private String message;//获取状态失败时,返回的message
    private UserBean userBean;
    private ImageView img_yaohuang;//摇晃的图片

    /**
     * Announcement lines built by initView; message 4 reads them in turn, using number modulo
     * their count.
     */
    String[] strings;
    /**
     * Count of scroll ticks so far; only its value modulo strings.length matters.
     */
    private int number;
    /**
     * initDataTV appends "&rockTime=..." straight onto this value, so it is expected to already
     * carry a query string.
     */
    private String loadUrl;
    private String dataType;//dataType:"2"代表返回一条信息,1代表返回积分
    private RelativeLayout rl_showtvad;

    /**
     * How long the rl_showtvad overlay stays up, in milliseconds; set to 3000 in findView.
     */
    private long millisInFuture;
    private MyCountDownTimer myCountDownTimer;
    /**
     * Reused for every shake; holds the latest text-type result, which handler case 0 and the
     * rl_result click both read.
     */
    private YaoYiYaoTvBean tvBean;
    /**
     * Holds the latest credits-type result, read by handler case 1.
     */
    private YaoYiYaoTvBean jiFenBean;
    private YaoYiYaoDataBean dataBean;
    private YaoYiYaoDataJiFenBean dataJIFenBean;
    /**
     * Compared with the absolute acceleration on each axis in m/s². Gravity alone is about 9.8, so
     * a phone lying still does not trigger a shake.
     */
    private final int ROCKPOWER = 15;
    private List<HJNameBean> mHjNameBean;
    private JCApplication application;
    private AutoVerticalScrollTextView mAutoVerticalScrollTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yaoyiyaotv);
        // Request code 8 is only an identifier for the permission result.
        DynamicRequestPermissionUtils.requestPermissionVIBRATE(this, new String[]{Manifest.permission.VIBRATE}, 8);
        tvBean = new YaoYiYaoTvBean();
        jiFenBean = new YaoYiYaoTvBean();
        application = (JCApplication) getApplication();
        userBean = application.getUserBean();
        loadUrl = getIntent().getStringExtra("url");
        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        findView();
        // Starts the winners-list request; the scrolling text is filled only once its reply
        // arrives.
        GetHJMD();
    }

    /**
     * Turns each winner into one announcement line. A mobile of 11 or more characters is masked
     * using characters 0–2 and 7–10, so "13812345678" becomes "138****5678"; shorter or empty
     * mobiles fall back to the winner's name.
     */
    private void initView() {
        List<String> ss = new ArrayList<>();
        if (IsNonEmptyUtils.isList(mHjNameBean)) {
            for (int i = 0; i < mHjNameBean.size(); i++) {
                if (IsNonEmptyUtils.isString(mHjNameBean.get(i).getMobile())) {
                    String mobile = mHjNameBean.get(i).getMobile();
                    if (mobile.length() >= 11) {
                        String phone = mobile.substring(0, 3) + "****" + mobile.substring(7, 11);
                        ss.add("恭喜用户" + phone + "获得" + mHjNameBean.get(i).getRewardNum() + "枚金币");
                    } else {
                        ss.add("恭喜用户" + mHjNameBean.get(i).getName() + "获得" + mHjNameBean.get(i).getRewardNum() + "枚金币");
                    }
                } else {
                    ss.add("恭喜用户" + mHjNameBean.get(i).getName() + "获得" + mHjNameBean.get(i).getRewardNum() + "枚金币");
                }
            }
            strings = new String[ss.size()];
            ss.toArray(strings);
        }
        // Shows the first line at once and schedules the first scroll tick 3000 ms later; case 4
        // keeps rescheduling itself from then on.
        mAutoVerticalScrollTextView.setText(strings[0]);
        mHandler.sendEmptyMessageDelayed(4, 3000);
    }

    /**
     * Lets only one shake request be in flight at a time. onSensorChanged clears it, and it is set
     * again by handler cases 0, 1 and 3, by an id-100 failure and by the not-logged-in branch.
     */
    private boolean isCompelete = true;//判断是否 完成  一次完整的  摇动后出数据的过程

    private void initDataTV() {
        if (userBean != null) {
            String time = TimeUtil.getDate4();
            // The request carries the current time formatted by TimeUtil.getDate4 and the
            // logged-in user's id.
            String url = loadUrl + "&rockTime=" + time + "&userId=" + userBean.getUserID();
            // Id 100 is the value initDataOnFailure checks to reset isCompelete.
            RequestData(url, url + "get", 100, -1);

        } else {
            UserToast.toSetToast(this, "请先登录");
            Intent intent = new Intent(this, Loginactivity.class);
            startActivity(intent);
            // No request was sent, so the flag is reset here and the next shake after login can
            // try again.
            isCompelete = true;
        }
    }

    private void GetHJMD() {
        String url = String.format(Configs.hjmdUrl);
        // Biaoshi 2 is what initDataNetOrNoCache checks to recognise the winners-list reply.
        RequestNoDateCache(url, url + "get", 1, 2);
    }

    @SuppressLint("NewApi")
    @Override
    protected void onResume() {
        super.onResume();
        // 第一个参数是监听器，第三个参数是监听器的灵敏度
        mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
        application = (JCApplication) this.getApplication();
        userBean = application.getUserBean();
    }

    @Override
    protected void onStop() {
        mSensorManager.unregisterListener(this);//取消注册
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Drops the pending scroll tick and any queued result messages, so nothing touches the
        // views after the screen is destroyed.
        mHandler.removeCallbacksAndMessages(null);//停止滚动中奖名单
        super.onDestroy();
    }

    private void findView() {
        rl_result = (RelativeLayout) findViewById(R.id.rl_result);
        tv_result = (TextView) findViewById(R.id.tv_result);
        rl_result.setVisibility(View.GONE);
        rl_result.setOnClickListener(this);
        img_back = (ImageView) findViewById(R.id.img_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_manager = (TextView) findViewById(R.id.tv_manager);
        tv_manager.setVisibility(View.GONE);
        tv_title.setText("摇电视");
        img_back.setOnClickListener(this);
        img_yaohuang = (ImageView) this.findViewById(R.id.img_yaohuang);


        rl_showtvad = (RelativeLayout) findViewById(R.id.rl_showtvad);
        rl_showtvad.setVisibility(View.VISIBLE);
        mAutoVerticalScrollTextView = (AutoVerticalScrollTextView) findViewById(R.id.tv_noticeContent);
        millisInFuture = 3 * 1000;
        // One-shot timer: after 3 s its onFinish hides the ad overlay.
        myCountDownTimer = new MyCountDownTimer(millisInFuture, 1000);
        myCountDownTimer.start();

    }


    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @SuppressLint("ShowToast")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:

                    PlayerAssetsUtil.playerYaoResultActivity(YaoYiYaoTVActivity.this, "1");
                    rl_result.setVisibility(View.VISIBLE);
                    tv_result.setText(tvBean.getYaoDataBean().getTitle());
                    isCompelete = true;

                    break;
                case 1:
                    PlayerAssetsUtil.playerYaoResultActivity(YaoYiYaoTVActivity.this, "1");
                    UserToast.showImageToast(YaoYiYaoTVActivity.this, jiFenBean.getYaoDataJiFenBean().getCredits());
                    isCompelete = true;
                    break;
                case 3:
                    UserToast.toSetToast(YaoYiYaoTVActivity.this, message);
                    isCompelete = true;
                    break;
                case 4:
                    mAutoVerticalScrollTextView.next();
                    number++;
                    // Wraps around the list; with 3 lines and number 4, index 4 % 3 = 1 is shown.
                    mAutoVerticalScrollTextView.setText(strings[number % strings.length]);
                    mHandler.sendEmptyMessageDelayed(4, 3000);
                    break;
                case 5:
                    initView();
                    break;
            }
        }

        ;
    };

    public void startAnim() {
           // Moves the image 25 px to the left and back. A repeat count of 3 in REVERSE mode gives
           // 4 runs of 100 ms, about 400 ms of shaking.
           TranslateAnimation translateAnimation =
                    new TranslateAnimation(0, -25, 0, 0);
           translateAnimation.setInterpolator(new OvershootInterpolator());
           translateAnimation.setDuration(100);
           translateAnimation.setRepeatCount(3);
           translateAnimation.setRepeatMode(Animation.REVERSE);
           img_yaohuang.startAnimation(translateAnimation);
        }

    @SuppressLint("NewApi")
    @Override
    public void onSensorChanged(SensorEvent event) {
        int sensorType = event.sensor.getType();
        //values[0]:X轴，values[1]：Y轴，values[2]：Z轴
        float[] values = event.values;
        if (sensorType == Sensor.TYPE_ACCELEROMETER) {
            // 任一轴加速度大于15时就会被触发
            if ((Math.abs(values[0]) > ROCKPOWER || Math.abs(values[1]) > ROCKPOWER || Math
                    .abs(values[2]) > ROCKPOWER)) {
                System.out.println("YYYYYYYYYYYY   Math.abs(values[0]=" + Math.abs(values[0]) + "     Math.abs(values[1]=" + Math.abs(values[1]) + "       Math.abs(values[2]" + Math.abs(values[2]));

                // Hides the previous result before a new one can arrive.
                if (rl_result != null && tv_result != null) {
                    rl_result.setVisibility(View.GONE);
                    tv_result.setText("");
                }
                // Animation and sound play on every reading over the threshold, even while a
                // request is pending; only the network call is gated.
                startAnim();
                PlayerAssetsUtil.playerYaoActivity(YaoYiYaoTVActivity.this, "0");

                if (isCompelete) {
                    isCompelete = false;
                    initDataTV();
                }
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    protected void initDataOnSuccess(String result, int id, int biaoshi) {


    }

    @Override
    protected void initDataOnStart(String result, int id, int biaoshi) {
    }

    @Override
    protected void initDataOnFailure(String failure, int id, int biaoshi) {
        System.out.println("failure:" + failure);
        // Only the shake request is handled; a failed winners-list request leaves the scroll text
        // untouched.
        if (id == 100) {//摇一摇请求失败：提示，下次摇动再请求
            UserToast.toSetToast(this, failure);
            isCompelete = true;
        }
    }

    @Override
    protected void initDataNetOnFinish(String result, int id, int biaoshi) {
        // Only status "1" counts as success. dataType is matched by its last character: ending in
        // "2" means a text result, ending in "1" means credits.
        JSONObject jsonObject = JSON.parseObject(result);
        if (jsonObject.getString("status").equals("1")) {
            dataType = jsonObject.getString("dataType");

            if (dataType.endsWith("2")) {//dataType 为2 表示 返回的是一条信息
                String data = jsonObject.getString("data");
                tvBean.setMessage(jsonObject.getString("message"));
                tvBean.setStatus(jsonObject.getString("status"));
                tvBean.setDateType(jsonObject.getString("dataType"));
                dataBean = JSON.parseObject(data, YaoYiYaoDataBean.class);
                tvBean.setYaoDataBean(dataBean);
                mHandler.sendEmptyMessage(0);
            } else if (dataType.endsWith("1")) {//1代表 返回的积分
                String data = jsonObject.getString("data");
                jiFenBean.setMessage(jsonObject.getString("message"));
                jiFenBean.setStatus(jsonObject.getString("status"));
                jiFenBean.setDateType(jsonObject.getString("dataType"));
                dataJIFenBean = JSON.parseObject(data, YaoYiYaoDataJiFenBean.class);
                jiFenBean.setYaoDataJiFenBean(dataJIFenBean);
                mHandler.sendEmptyMessage(1);
            }
        } else {//status不为1   获取数据失败  也需要给出提示

            // On any other status, the server's message is stored for handler case 3 to show as a
            // toast.
            message = jsonObject.getString("message");
            mHandler.sendEmptyMessage(3);
        }
    }

    @Override
    protected void initDataNetOrNoCache(String result, int id, int biaoshi) {
        System.out.println("resultresultresultresult" + result);
        if(biaoshi == 2){
            // The reply body is a JSON array of winners. Message 5 is posted only for a non-empty
            // list, so initView runs on the main thread with data to show.
            mHjNameBean = JSON.parseArray(result, HJNameBean.class);
            if (IsNonEmptyUtils.isList(mHjNameBean)) {
                mHandler.sendEmptyMessage(5);
            }
        }

    }

    /**
     * Its onTick does nothing; it is used only for onFinish, which hides the ad overlay once
     * millisInFuture has elapsed.
     */
    class MyCountDownTimer extends CountDownTimer {
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {

        }

        @SuppressLint("NewApi")
        @Override
        public void onFinish() {
            rl_showtvad.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            // Opens HuodongDetailsActivity with a fixed url and title.
            case R.id.img_ad:
                Intent tvIntent = new Intent(this, HuodongDetailsActivity.class);
                tvIntent.putExtra("url", "http://www.baidu.com");
                tvIntent.putExtra("title", "广告测试");
                startActivity(tvIntent);
                break;
            case R.id.rl_result:
                // Only text-type results open a detail page, using the result's url under the
                // "loadurl" extra; credits results do nothing on click.
                if (dataType.endsWith("2")) {//跳转至详情页
                    Intent intent = new Intent(this, LoadWebViewActivity.class);
                    intent.putExtra("loadurl", tvBean.getYaoDataBean().getUrl());
                    startActivity(intent);
                }

            default:
                break;
        }
    }


}
