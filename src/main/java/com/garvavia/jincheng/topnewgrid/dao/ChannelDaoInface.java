/*
 * Contract for a channel cache: add a ChannelItem, update or delete rows by a where clause with
 * bound arguments, read one row or many as column-name maps, and clear the feed table.
 */
package com.garvavia.jincheng.topnewgrid.dao;

import android.content.ContentValues;

import com.garvavia.jincheng.topnewgrid.bean.ChannelItem;

import java.util.List;
import java.util.Map;

public interface ChannelDaoInface {

	public boolean deleteCache(String whereClause, String[] whereArgs);
	
	public boolean updateCache(ContentValues cacheInfo, String whereClause, String[] whereArgs);
	
	public boolean addCache(ChannelItem item);
	
	public Map<String, String> viewCache(String whereClause, String[] whereArgs);

	public List<Map<String, String>> listCache(String whereClause, String[] whereArgs);
	
	public void clearFeedTable();
}
