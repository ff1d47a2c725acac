/*
 * Handles an appointment broadcast. It reads the LiveListBean extra "liveBean", removes that
 * appointment through AppointDao, then tells the user the program has started. If AlarmUtil
 * reports the app in the background, it wakes the screen and posts a custom notification 1500 ms
 * later. Otherwise it shows a system-alert dialog whose confirm button opens LiveDetailsActivity
 * with the bean. The mContext, liveBean and alertDialog fields are set in onReceive and showTip
 * and read later by onClick and sendNotification, so onReceive must run first on the same
 * instance.
 */
package com.garvavia.jincheng.receiver;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.example.jwzt_jincheng.R;
import com.garvavia.jincheng.activity.LiveDetailsActivity;
import com.garvavia.jincheng.bean.LiveListBean;
import com.garvavia.jincheng.guide.GuideActivity;
import com.garvavia.jincheng.topnewgrid.db.AppointDao;
import com.garvavia.jincheng.utils.AlarmUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AppointmentReceiver extends BroadcastReceiver implements View.OnClickListener {
    private Context mContext;
    private AlertDialog alertDialog;
    private LiveListBean liveBean;
    @Override
    public void onReceive(Context context, Intent intent) {
        AppointDao appointDao=new AppointDao(context);
        mContext=context;
        // The intent must carry a LiveListBean under "liveBean", because the next lines
        // dereference it directly.
        liveBean = (LiveListBean) intent.getSerializableExtra("liveBean");
        // The appointment is deleted before any alert, so it is gone even if the user ignores the
        // reminder.
        appointDao.cancel(liveBean);
        final String name=liveBean.getLiveName();
        boolean isApplicationBroughtToBackground = AlarmUtil.isApplicationBroughtToBackground(context);
        if(isApplicationBroughtToBackground){
            lightScreen(context);
            // The notification is posted 1500 ms after the screen is woken, and an empty program
            // name skips it.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(!TextUtils.isEmpty(name)){
                        sendNotification(name,liveBean);
                    }
                }
            },1500);

        }else{
            showTip(name,context);
        }
    }
    /**
     * 唤醒屏幕
     * @param context
     */
    private void lightScreen(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // SCREEN_DIM_WAKE_LOCK with ACQUIRE_CAUSES_WAKEUP turns the screen on. The timed acquire
        // releases the lock by itself after 10 seconds, so no release call is needed.
        PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "bright");
        wl.acquire(10 * 1000);
    }
    private void showTip(String name, Context mContext) {
        alertDialog = new AlertDialog.Builder(mContext).create();
        // A receiver context has no activity window, so the dialog is given the system-alert
        // window type before show().
        alertDialog.getWindow().setType(
                WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        // The dialog is shown first, and its content is then replaced with the inflated tip
        // layout.
        alertDialog.show();
        View view = View.inflate(mContext, R.layout.alert_dialog_tip, null);
        TextView tv_message = (TextView) view.findViewById(R.id.tv_message);
        tv_message.setText("《"+name+"》正在直播");
        View tv_confirm = view.findViewById(R.id.tv_confirms);
        View tv_cancel = view.findViewById(R.id.tv_cancel_unlogin);
        // Both buttons route to this receiver's onClick.
        tv_confirm.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
        alertDialog.setContentView(view);
    }

    @Override
    public void onClick(View v) {
        // Any click closes the dialog. Only the confirm button navigates; cancel just dismisses.
        alertDialog.dismiss();
        switch (v.getId()) {
            case R.id.tv_confirms:
                Intent intent = new Intent(mContext, LiveDetailsActivity.class);
                // NEW_TASK is needed because mContext is a receiver context, not an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("liveBean", liveBean);
                mContext.startActivity(intent);
                break;
        }
    }
    /**
     * 后台状态显示预约提醒
     */
    public void sendNotification(String Name,LiveListBean bean) {
        // The custom layout carries the icon, a fixed title, a message containing the program
        // name, and the current time as HH:mm.
        RemoteViews view_custom = new RemoteViews(mContext.getPackageName(),
                R.layout.view_custom);
        view_custom.setImageViewResource(R.id.custom_icon,
                com.example.ijkplayer.R.drawable.ic_launcher);
        view_custom.setTextViewText(R.id.tv_custom_title, "晋城广电");
        view_custom.setTextViewText(R.id.tv_custom_content,
                "您预约收听的《" + Name + "》已经开始了，快来收听吧！");
        view_custom.setTextViewText(R.id.tv_custom_time, getTime());
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(mContext);
        mBuilder.setContent(view_custom)
                .setAutoCancel(true)
                .setContentIntent(getDefalutIntent(Notification.FLAG_AUTO_CANCEL))
                .setWhen(System.currentTimeMillis())// 通知产生的时间，会在通知信息里显示
                .setTicker("节目开始啦")
                .setDefaults(Notification.DEFAULT_ALL)
                .setOngoing(false)
                .setSmallIcon(com.example.ijkplayer.R.drawable.ic_launcher);
        // The built notification's contentView and contentIntent are overwritten below with the
        // custom view and the pending intent.
        Notification notify = mBuilder.getNotification();
        Intent resultIntent;
        // If the app is alive, the tap opens LiveDetailsActivity directly. Otherwise it starts at
        // GuideActivity, still carrying the bean.
        boolean isAppAlive = AlarmUtil.isAlive(mContext);
        if (isAppAlive){
             resultIntent = new Intent(mContext, LiveDetailsActivity.class);

        }else{
            resultIntent= new Intent(mContext, GuideActivity.class);

        }


        resultIntent.putExtra("liveBean", bean);

        resultIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // FLAG_CANCEL_CURRENT with request code 0 replaces any earlier pending intent, so the tap
        // delivers the latest bean.
        PendingIntent pendingintent = PendingIntent.getActivity(
                mContext, 0, resultIntent,
                PendingIntent.FLAG_CANCEL_CURRENT);
        notify.contentView = view_custom;
        notify.contentIntent = pendingintent;
        NotificationManager mNotificationManager = (NotificationManager) mContext
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // The fixed id 102 means a new reminder replaces the previous one instead of stacking.
        mNotificationManager.notify(102, notify);
    }
    private String getTime() {
        // For example, a reminder at 8:05 in the evening shows "20:05".
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
        Date curDate = new Date(System.currentTimeMillis());
        return formatter.format(curDate);
    }
    /**
     * 空的默认PendingIntent
     */
    public PendingIntent getDefalutIntent(int flags) {
        // This empty intent uses request code 1, separate from the code 0 used for the real tap
        // intent. It is later overwritten as contentIntent.
        PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 1,
                new Intent(), flags);
        return pendingIntent;
    }

}
