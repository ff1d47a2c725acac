/*
 * Records sign-in days in the calendar table as separate year, month and day integers and answers
 * which days of a given month are present. Months are stored as 1 to 12.
 */
package com.garvavia.jincheng.topnewgrid.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Calendar;

public class CalendarDao {
	
	private SQLHelper helper;
	
	public CalendarDao(Context context){
		helper = SQLHelper.getInstance(context);
	}
	
	public void signIn(){
		Calendar calendar = Calendar.getInstance();
		int mCurrYear = calendar.get(Calendar.YEAR);
		int mCurrMonth = calendar.get(Calendar.MONTH);
		int mday = calendar.get(Calendar.DAY_OF_MONTH);
		SQLiteDatabase db = helper.getReadableDatabase();
		// Calendar.MONTH counts from 0, so one is added; a sign-in in March stores month 3, which
		// matches the 1-based month that the queries pass.
		db.execSQL("insert into calendar  (year,month,day) values (?,?,?)",new Object[]{mCurrYear,mCurrMonth+1,mday});
		db.close();
	}
	
	public ArrayList<Integer> queryByYearAndMonth(String year,String month){
		// Stays null when no day matches, so callers get null rather than an empty list.
		ArrayList<Integer> list = null;
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = db.rawQuery("select day from calendar where year =? and month =?", new String []{year,month});
		
		while(cursor.moveToNext()){
			if(list == null){
				list = new ArrayList<Integer>(); 
			}
			int queryday = cursor.getInt(cursor.getColumnIndex("day"));
			list.add(queryday);
		}
		db.close();
		return list;
	}
	
	public void add(int year,int month,int day){
		SQLiteDatabase db = helper.getReadableDatabase();
		// Values are stored as given with no duplicate check; month must already be 1-based to
		// line up with rows written by signIn.
		db.execSQL("insert into calendar  (year,month,day) values (?,?,?)",new Object[]{year,month,day});
		db.close();
	}
	
	public boolean isExist(int year,int month,int day){
		boolean isExist = false;
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = db.rawQuery("select day from calendar where year =? and month =? and day =?",new String[]{year+"",month+"",day+""});
		while(cursor.moveToNext()){
			isExist = true;
		}
		db.close();
		return isExist;
	}
	
	public void clearAll(){
		String sql = "delete from calendar";
		SQLiteDatabase db = helper.getReadableDatabase();
		db.execSQL(sql);
		// Resetting the AUTOINCREMENT counter in sqlite_sequence gives the next inserted row _id 1
		// again.
		String sql_reset_sequence="update sqlite_sequence set seq =0 where name ='calendar'";
		db.execSQL(sql_reset_sequence);
		db.close();
	}
}
