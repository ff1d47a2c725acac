/*
 * Schedules and cancels one wake-up alarm per live program, keyed by the hash of its liveId, that
 * broadcasts to the receiver class named in RECEIVER. setAppointment prefers the full bean saved
 * by AppointDao and builds a minimal one when none is stored. Two further helpers check whether
 * this package's process is in the foreground and whether any listed task belongs to this package.
 */
package com.garvavia.jincheng.utils;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.garvavia.jincheng.bean.LiveListBean;
import com.garvavia.jincheng.topnewgrid.db.AppointDao;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * 预约提醒：在节目开始时间由 AlarmManager 给 AppointmentReceiver 发广播（带预约的 LiveListBean，
 * key "liveBean"），它再弹提示或发通知；取消预约时闹钟一起取消。
 */
public class AlarmUtil {

	/** 提醒的接收者，按类名发显式广播 */
	private static final String RECEIVER = "com.garvavia.jincheng.receiver.AppointmentReceiver";

	/** 在 startTime（yyyy-MM-dd HH:mm:ss）提醒预约的直播；已过的时间会马上提醒 */
	public static void setAppointment(Context context, String startTime, String liveId, String liveName) {
		long when;
		try {
			when = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(startTime).getTime();
		} catch (ParseException e) {
			// An unparsable start time schedules nothing and reports nothing to the caller.
			return;
		}
		// 预约时存下的整条直播（播放地址等），没有就用这几项
		LiveListBean bean = new AppointDao(context).getAppoint(liveId);
		if (bean == null) {
			bean = new LiveListBean();
			bean.setLiveId(liveId);
			bean.setLiveName(liveName);
			bean.setLiveStartTime(startTime);
		}
		Intent intent = new Intent().setClassName(context, RECEIVER);
		intent.putExtra("liveBean", bean);
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// Using liveId.hashCode() as the request code gives each program its own PendingIntent.
		// Calling again for the same liveId replaces the earlier alarm, and FLAG_UPDATE_CURRENT
		// refreshes the bean extra.
		am.set(AlarmManager.RTC_WAKEUP, when, PendingIntent.getBroadcast(context,
				liveId.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT));
	}

	/** 取消这场直播的提醒 */
	public static void cancelAppointment(Context context, String liveId) {
		Intent intent = new Intent().setClassName(context, RECEIVER);
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// PendingIntent matching ignores extras, so this intent without the bean still finds the
		// one set by setAppointment, as long as the class and request code are equal.
		am.cancel(PendingIntent.getBroadcast(context, liveId.hashCode(), intent,
				PendingIntent.FLAG_UPDATE_CURRENT));
	}

	/** 应用不在前台（没有界面显示给用户） */
	public static boolean isApplicationBroughtToBackground(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		if (processes != null) {
			for (ActivityManager.RunningAppProcessInfo process : processes) {
				// Only the process whose name equals the package name is considered.
				if (process.processName.equals(context.getPackageName())) {
					return process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
				}
			}
		}
		// No process list, or no process for this package, counts as being in the background.
		return true;
	}

	/** 应用还有界面在任务栈里 */
	public static boolean isAlive(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Looks at no more than 100 tasks. A task counts when its base activity belongs to this
		// package.
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(100);
		if (tasks != null) {
			for (ActivityManager.RunningTaskInfo task : tasks) {
				if (task.baseActivity != null
						&& task.baseActivity.getPackageName().equals(context.getPackageName())) {
					return true;
				}
			}
		}
		return false;
	}
}
