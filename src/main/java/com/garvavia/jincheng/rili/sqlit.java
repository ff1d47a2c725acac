/*
 * Holds one row of the sign table, the date and the isselct text, as written by DBManager.add and
 * read by DBManager.query.
 */
package com.garvavia.jincheng.rili;

/**
 * 签到日历本地数据库的一行：签过到的日期（yyyy-MM-dd）和是否已签
 */
public class sqlit {
	public String date;
	public String isselct;

	public sqlit(String date, String isselct) {
		this.date = date;
		this.isselct = isselct;
	}

	public String getDate() {
		return date;
	}
}
