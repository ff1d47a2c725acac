/*
 * Handles only the notification-opened broadcast. It reads node_id and news_id from the push
 * extras JSON, stores them with a TUISONG flag in the message preferences, and then brings the
 * main activity to the front.
 */
package com.garvavia.jincheng.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.garvavia.jincheng.activity.MainActivity;

import org.json.JSONException;
import org.json.JSONObject;

import cn.jpush.android.api.JPushInterface;

/**
 * 推送：用户点开通知时，把推送的新闻（附加字段 node_id、news_id）记到 message，
 * 再打开主页，主页 onResume 时打开这条新闻的详情
 */
public class MyJPushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// Every other action is ignored.
		if (!JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			return;
		}
		try {
			// Keys missing from the extras become empty strings through optString. Invalid JSON
			// stops here, and the main screen is not opened.
			JSONObject extra = new JSONObject(intent.getStringExtra(JPushInterface.EXTRA_EXTRA));
			SharedPreferences.Editor editor = context.getSharedPreferences("message", Context.MODE_PRIVATE).edit();
			editor.putString("isTuisong", "TUISONG");
			editor.putString("node_id", extra.optString("node_id"));
			editor.putString("news_id", extra.optString("news_id"));
			// commit writes synchronously, so the values are stored before the activity starts.
			editor.commit();
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}
		Intent main = new Intent(context, MainActivity.class);
		// NEW_TASK is needed to start an activity from a receiver context. CLEAR_TOP together with
		// SINGLE_TOP reuses an existing main activity instead of stacking a new one.
		main.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		context.startActivity(main);
	}
}
