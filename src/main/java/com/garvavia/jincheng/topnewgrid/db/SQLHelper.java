/*
 * Opens the app's single SQLite database file and creates its five tables: channel, programmes,
 * recent, appoint and calendar. getInstance gives all DAOs one shared helper, created from the
 * first Context passed in. Each table has an AUTOINCREMENT _id, which is why the DAOs can reset
 * its sqlite_sequence entry when clearing.
 */
package com.garvavia.jincheng.topnewgrid.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SQLHelper extends SQLiteOpenHelper {

	public static final String DB_NAME = "database.db";

	public final static String TABLE_CHANNEL = "channel";
	public static final String ID = "id";
	public static final String NAME = "name";
	public static final String ORDERID = "orderId";
	public static final String SELECTED = "selected";

	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade on existing installs.
	 */
	public static final int VERSION = 1;

	private static SQLHelper sSQLHelper = null;
	
	private Context context;

	public SQLHelper(Context context) {
		super(context, DB_NAME, null, VERSION);
		this.context = context;
	}

	public static SQLHelper getInstance(Context context) {
		// Later calls ignore their context argument and return the helper built from the first
		// one.
		if (sSQLHelper == null) {
			sSQLHelper = new SQLHelper(context);
		}
		return sSQLHelper;
	}
	
	public Context getContext(){
		return context;
	}

	public void onCreate(SQLiteDatabase db) {
		String sql = "create table if not exists " + TABLE_CHANNEL + "(_id INTEGER PRIMARY KEY AUTOINCREMENT, " + ID
				+ " INTEGER , " + NAME + " TEXT , " + ORDERID + " INTEGER , " + "chanlStatus" + " INTEGER,menuPic TEXT ,menuUrl TEXT,"+SELECTED+" SELECTED)";
		db.execSQL(sql);
		db.execSQL(SQL_CREATE_PROGRAMMES);
		db.execSQL(SQL_CREATE_RECENT);
		db.execSQL(SQL_CREATE_APPOINT);
		db.execSQL(SQL_CALENDAR);
	}

	/**
	 * Rerunning onCreate only adds tables that are missing; because every statement uses if not
	 * exists, existing tables keep their old columns and data.
	 */
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		onCreate(db);
	}

	private static final String SQL_DROP_PROGRAMMES = "drop table if exists programmes";
	
	private static final String SQL_CREATE_PROGRAMMES = "create table if not exists programmes (_id integer primary key autoincrement,name text,id integer,newsPic text,nodeid integer,clickcount integer,pubtime text)";
	
	private static final String SQL_CREATE_RECENT = "create table if not exists recent (_id integer primary key autoincrement,name text,id integer,newsPic text,nodeid integer,clickcount integer,pubtime text)";
	
	private static final String SQL_CREATE_APPOINT = "create table if not exists appoint (_id integer primary key autoincrement,liveName text,liveId integer,startTime text,endTime text,playUrl text)";

	
	private static final String SQL_CALENDAR = "create table if not exists calendar (_id integer primary key autoincrement,liveName text,year integer,month integer,day integer)";

}
