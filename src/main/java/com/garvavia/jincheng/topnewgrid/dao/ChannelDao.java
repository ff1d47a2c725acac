/*
 * Stores home-screen channels as rows of the channel table. listCache is the single query path: it
 * reads the seven COLUMNS, sorted by ORDERID, into string maps. The typed getters turn those maps
 * into ChannelItem objects through toItems. Writes go straight to the writable database, and the
 * name-based helpers match rows by NAME. The split into user and other channels is only the
 * SELECTED value, 1 or 0, so moving a channel between the lists is one updateChannel call that
 * also sets its position.
 */
package com.garvavia.jincheng.topnewgrid.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garvavia.jincheng.topnewgrid.bean.ChannelItem;
import com.garvavia.jincheng.topnewgrid.db.SQLHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 首页频道的本地存储（SQLHelper 的 channel 表）
 */
public class ChannelDao implements ChannelDaoInface {

	/**
	 * The order here is the order of the keys that listCache reads. The three literal column names
	 * must exist in the table, or the query throws SQLiteException.
	 */
	private static final String[] COLUMNS = { SQLHelper.ID, SQLHelper.NAME, SQLHelper.ORDERID,
			SQLHelper.SELECTED, "menuPic", "menuUrl", "chanlStatus" };

	private final SQLHelper helper;

	public ChannelDao(Context context) {
		helper = SQLHelper.getInstance(context);
	}

	@Override
	public boolean addCache(ChannelItem item) {
		ContentValues values = new ContentValues();
		values.put(SQLHelper.NAME, item.getName());
		values.put(SQLHelper.ID, item.getId());
		values.put(SQLHelper.ORDERID, item.getOrderId());
		values.put(SQLHelper.SELECTED, item.getSelected());
		values.put("menuPic", item.getMenuPic());
		values.put("menuUrl", item.getMenuUrl());
		values.put("chanlStatus", item.getChanlStatus());
		// insert returns -1 when the row cannot be written, for instance on a constraint conflict,
		// so that case gives false.
		return helper.getWritableDatabase().insert(SQLHelper.TABLE_CHANNEL, null, values) != -1;
	}

	@Override
	public boolean deleteCache(String whereClause, String[] whereArgs) {
		// Returns true only when at least one row was removed. A null whereClause removes every
		// row.
		return helper.getWritableDatabase().delete(SQLHelper.TABLE_CHANNEL, whereClause, whereArgs) > 0;
	}

	@Override
	public boolean updateCache(ContentValues values, String whereClause, String[] whereArgs) {
		return helper.getWritableDatabase().update(SQLHelper.TABLE_CHANNEL, values, whereClause, whereArgs) > 0;
	}

	@Override
	public Map<String, String> viewCache(String whereClause, String[] whereArgs) {
		List<Map<String, String>> list = listCache(whereClause, whereArgs);
		// Because listCache sorts by ORDERID, this returns the matching row with the lowest
		// ORDERID. No match gives an empty map rather than null.
		return list.isEmpty() ? new HashMap<String, String>() : list.get(0);
	}

	@Override
	public List<Map<String, String>> listCache(String whereClause, String[] whereArgs) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		SQLiteDatabase db = helper.getReadableDatabase();
		// Passing SQLHelper.ORDERID as orderBy keeps every list in display order. The groupBy and
		// having arguments are unused.
		Cursor cursor = db.query(SQLHelper.TABLE_CHANNEL, COLUMNS, whereClause, whereArgs, null,
				null, SQLHelper.ORDERID);
		try {
			while (cursor.moveToNext()) {
				Map<String, String> map = new HashMap<String, String>();
				for (int i = 0; i < cursor.getColumnCount(); i++) {
					// Every value is read as a string whatever its column type, so callers parse
					// numbers themselves, as toItems does.
					map.put(cursor.getColumnName(i), cursor.getString(i));
				}
				list.add(map);
			}
		} finally {
			// Closed in finally so the cursor is released even if reading a row throws.
			cursor.close();
		}
		return list;
	}

	@Override
	public void clearFeedTable() {
		helper.getWritableDatabase().delete(SQLHelper.TABLE_CHANNEL, null, null);
	}

	/** 全部频道 */
	public List<ChannelItem> getAllChannles() {
		return toItems(listCache(null, null));
	}

	/** 用户的频道（selected = 1），按顺序 */
	public List<ChannelItem> getUserChannles() {
		return toItems(listCache(SQLHelper.SELECTED + " = ?", new String[] { "1" }));
	}

	/** 其他频道（selected = 0），按顺序 */
	public List<ChannelItem> getOtherChannles() {
		return toItems(listCache(SQLHelper.SELECTED + " = ?", new String[] { "0" }));
	}

	public boolean isExist(String name) {
		// Any row with exactly this name counts. The full rows are loaded only to test whether the
		// result is empty.
		return !listCache(SQLHelper.NAME + " = ?", new String[] { name }).isEmpty();
	}

	public void deleteChannelByName(String name) {
		deleteCache(SQLHelper.NAME + " = ?", new String[] { name });
	}

	/** 改变一个频道的归属和顺序 */
	public void updateChannel(String name, int selected, int orderId) {
		ContentValues values = new ContentValues();
		values.put(SQLHelper.SELECTED, selected);
		values.put(SQLHelper.ORDERID, orderId);
		// Every row with this name gets the new SELECTED and ORDERID. If no row matches, nothing
		// changes and no row is inserted.
		updateCache(values, SQLHelper.NAME + " = ?", new String[] { name });
	}

	private static List<ChannelItem> toItems(List<Map<String, String>> rows) {
		List<ChannelItem> items = new ArrayList<ChannelItem>();
		for (Map<String, String> row : rows) {
			ChannelItem item = new ChannelItem();
			// ID and ORDERID must hold integer text. A null or non-numeric value makes parseInt
			// throw NumberFormatException, which aborts the whole list.
			item.setId(Integer.parseInt(row.get(SQLHelper.ID)));
			item.setName(row.get(SQLHelper.NAME));
			item.setOrderId(Integer.parseInt(row.get(SQLHelper.ORDERID)));
			item.setSelected(Integer.valueOf(row.get(SQLHelper.SELECTED)));
			item.setMenuPic(row.get("menuPic"));
			item.setMenuUrl(row.get("menuUrl"));
			item.setChanlStatus(row.get("chanlStatus"));
			items.add(item);
		}
		return items;
	}
}
