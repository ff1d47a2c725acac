/*
 * Stores signed-in dates in the sign table of the SQLite file sign.db. add inserts a list inside
 * one transaction, and query reads every row back as sqlit objects. The database is opened
 * writable once, in the constructor, and kept for the life of the object.
 */
package com.garvavia.jincheng.rili;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 签到日历的本地数据库（sign.db）：保存签过到的日期
 */
public class DBManager {
	private SQLiteDatabase db;

	public DBManager(Context context) {
		db = new DBHelper(context).getWritableDatabase();
	}

	/** 插入签到日期 */
	public void add(List<sqlit> persons) {
		// One transaction covers the whole list: either all rows are stored, or none are if any
		// insert throws. Dates already present are inserted again as new rows.
		db.beginTransaction();
		try {
			for (sqlit person : persons) {
				db.execSQL("insert into sign (date, isselct) values (?, ?)", new Object[] { person.date, person.isselct });
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/** 查询所有签到日期 */
	public List<sqlit> query() {
		List<sqlit> persons = new ArrayList<sqlit>();
		// No ORDER BY, so rows come back in no declared order. Column 0 is date and column 1 is
		// isselct.
		Cursor c = db.rawQuery("select date, isselct from sign", null);
		while (c.moveToNext()) {
			persons.add(new sqlit(c.getString(0), c.getString(1)));
		}
		c.close();
		return persons;
	}

	private static class DBHelper extends SQLiteOpenHelper {
		DBHelper(Context context) {
			// Version 1, and onUpgrade is empty, so schema changes here do not reach existing
			// databases.
			super(context, "sign.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// _id autoincrement gives every insert its own key, so duplicate dates are accepted.
			db.execSQL("create table if not exists sign (_id integer primary key autoincrement, date text, isselct text)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
