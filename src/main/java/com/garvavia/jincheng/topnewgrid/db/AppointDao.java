/*
 * Stores booked live broadcasts in the appoint table of the shared SQLHelper database, one row per
 * insert, looked up and removed by liveId.
 */
package com.garvavia.jincheng.topnewgrid.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garvavia.jincheng.bean.LiveListBean;

public class AppointDao {
	
	private SQLHelper helper;
	
	public AppointDao(Context context){
		helper = SQLHelper.getInstance(context);
	}
	
	public void insert(LiveListBean bean){
		SQLiteDatabase db = helper.getReadableDatabase();
		// No duplicate check is made here; isExist answers whether a liveId is already booked, and
		// without it the same live can be stored twice.
		db.execSQL("insert into appoint  (liveId,startTime,endTime,liveName,playUrl) values (?,?,?,?,?)",new Object[]{bean.getLiveId(),bean.getLiveStartTime(),bean.getLiveEndTime(),bean.getLiveName(),bean.getPlayUrl()});
		db.close();
	}
	
	
	public boolean isExist(LiveListBean bean){
		boolean flag = false;
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = db.rawQuery("select * from appoint where liveId =?", new String []{bean.getLiveId()});
		// The loop steps through every match only to set the flag; one matching row is enough for
		// true.
		while(cursor.moveToNext()){
			flag= true;
		}
		return flag;
	}
	
	
	/**
	 * The booked live with this liveId (id, name, times, play address), or null when none.
	 */
	public LiveListBean getAppoint(String liveId){
		LiveListBean bean = null;
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = db.rawQuery("select liveId,liveName,startTime,endTime,playUrl from appoint where liveId = ?", new String[]{liveId});
		// If the same liveId was inserted more than once, only the first matching row is read.
		if(cursor.moveToFirst()){
			bean = new LiveListBean();
			bean.setLiveId(cursor.getString(0));
			bean.setLiveName(cursor.getString(1));
			bean.setLiveStartTime(cursor.getString(2));
			bean.setLiveEndTime(cursor.getString(3));
			bean.setPlayUrl(cursor.getString(4));
		}
		cursor.close();
		return bean;
	}
	
	public void cancel(LiveListBean bean){
		String sql = "delete from appoint where liveId = ?";
		SQLiteDatabase db = helper.getReadableDatabase();
		// Every row with this liveId is removed, so duplicates go together.
		db.execSQL(sql, new Object[]{bean.getLiveId()});
		db.close();
	}
	
}
