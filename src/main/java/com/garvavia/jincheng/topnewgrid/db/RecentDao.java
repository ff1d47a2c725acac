/*
 * Keeps recently viewed programmes in the recent table, which has the same columns as the
 * programmes table. add keeps at most one row per name: it deletes any existing row with that name
 * before inserting. A programme viewed again is therefore stored again as a fresh row.
 */
package com.garvavia.jincheng.topnewgrid.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garvavia.jincheng.bean.ProgrammeDetailBean;

import java.util.ArrayList;
import java.util.List;

public class RecentDao {
	
	private SQLHelper helper;
	
	public RecentDao(Context context){
		helper = SQLHelper.getInstance(context);
	}
	
	public void add(ProgrammeDetailBean bean){
		// Re-adding an existing name moves it to the newest row. With A at _id 1 and B at _id 2,
		// adding A again deletes row 1 and inserts A as _id 3, since AUTOINCREMENT never reuses a
		// number.
		if(!isExist(bean)){
			insert(bean);
		}else{
			delete(bean);
			insert(bean);
		}
	}
	
	/**
	 * Private, so every insert goes through add and its one-row-per-name rule.
	 */
	private void insert(ProgrammeDetailBean bean){
		SQLiteDatabase db = helper.getReadableDatabase();
		db.execSQL("insert into recent  (id,newsPic,name,nodeid,clickcount,pubtime) values (?,?,?,?,?,?)",new Object[]{bean.getId(),bean.getNewsPic(),bean.getName(),bean.getNodeid(),bean.getClickCount(),bean.getPubtime()});
		db.close();
	}
	
	public boolean isExist(ProgrammeDetailBean bean){
		boolean flag = false;
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = db.rawQuery("select * from recent where name =?", new String []{bean.getName()});
		while(cursor.moveToNext()){
			flag= true;
		}
		return flag;
	}
	
	public List<ProgrammeDetailBean> getAll(){
		// Null, not an empty list, when there are no rows.
		List<ProgrammeDetailBean> list = null;
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = db.rawQuery("select * from recent ", null);
		while(cursor.moveToNext()){
			if(list == null){
				list = new ArrayList<ProgrammeDetailBean>(); 
			}
			
			int mid = cursor.getInt(cursor.getColumnIndex("id"));
			String newsPic  = cursor.getString(cursor.getColumnIndex("newsPic"));
			int nodeid = cursor.getInt(cursor.getColumnIndex("nodeid"));
			String name = cursor.getString(cursor.getColumnIndex("name"));
			int clickCount = cursor.getInt(cursor.getColumnIndex("clickcount"));
			String pubTime = cursor.getString(cursor.getColumnIndex("pubtime"));
			
			ProgrammeDetailBean bean = new ProgrammeDetailBean();
			bean.setNodeid(nodeid);
			bean.setName(name);
			bean.setId(mid);
			bean.setNewsPic(newsPic);
			bean.setPubtime(pubTime);
			bean.setClickCount(clickCount);
			list.add(bean);
		}
		db.close();
		return list;
	}
	
	public void deleteAll(){
		String sql = "delete from recent";
		SQLiteDatabase db = helper.getReadableDatabase();
		db.execSQL(sql);
		// Resetting sqlite_sequence makes _id start at 1 again after the table is emptied.
		String sql_reset_sequence="update sqlite_sequence set seq =0 where name ='recent'";
		db.execSQL(sql_reset_sequence);
		db.close();
	}
	
	public void delete(ProgrammeDetailBean bean){
			String sql = "delete from recent where name = ?";
		SQLiteDatabase db = helper.getReadableDatabase();
		db.execSQL(sql, new Object[]{bean.getName()});
		db.close();
	}
}
