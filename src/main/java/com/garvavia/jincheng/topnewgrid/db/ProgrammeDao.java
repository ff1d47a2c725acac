/*
 * Keeps saved programmes in the programmes table, one row per ProgrammeDetailBean with its id,
 * picture, name, node id, click count and publish time. Rows are matched by name, not by id, for
 * both the existence check and single deletion. getAll rebuilds beans from every stored row.
 */
package com.garvavia.jincheng.topnewgrid.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garvavia.jincheng.bean.ProgrammeDetailBean;

import java.util.ArrayList;
import java.util.List;

public class ProgrammeDao {
	
	private SQLHelper helper;
	
	public ProgrammeDao(Context context){
		helper = SQLHelper.getInstance(context);
	}
	
	public void add(ProgrammeDetailBean bean){
		SQLiteDatabase db = helper.getReadableDatabase();
		// Inserts unconditionally; calling isExist first is what keeps one row per name.
		db.execSQL("insert into programmes  (id,newsPic,name,nodeid,clickcount,pubtime) values (?,?,?,?,?,?)",new Object[]{bean.getId(),bean.getNewsPic(),bean.getName(),bean.getNodeid(),bean.getClickCount(),bean.getPubtime()});
		db.close();
	}
	
	
	public boolean isExist(ProgrammeDetailBean bean){
		boolean flag = false;
		SQLiteDatabase db = helper.getReadableDatabase();
		// The lookup is by name, so two programmes that share a name count as the same entry.
		Cursor cursor = db.rawQuery("select * from programmes where name =?", new String []{bean.getName()});
		while(cursor.moveToNext()){
			flag= true;
		}
		return flag;
	}
	
	public List<ProgrammeDetailBean> getAll(){
		// Null rather than an empty list is returned when the table has no rows.
		List<ProgrammeDetailBean> list = null;
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = db.rawQuery("select * from programmes ", null);
		while(cursor.moveToNext()){
			if(list == null){
				list = new ArrayList<ProgrammeDetailBean>(); 
			}
			
			// Columns are read by name, so the mapping does not depend on the column order of
			// select *.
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
		String sql = "delete from programmes";
		SQLiteDatabase db = helper.getReadableDatabase();
		db.execSQL(sql);
		// Resetting sqlite_sequence restarts the table's _id numbering at 1 after it is emptied.
		String sql_reset_sequence="update sqlite_sequence set seq =0 where name ='programmes'";
		db.execSQL(sql_reset_sequence);
		db.close();
	}
	
	public void delete(ProgrammeDetailBean bean){
			// Every row with this name is deleted.
			String sql = "delete from programmes where name = ?";
		SQLiteDatabase db = helper.getReadableDatabase();
		db.execSQL(sql, new Object[]{bean.getName()});
		db.close();
	}
}
