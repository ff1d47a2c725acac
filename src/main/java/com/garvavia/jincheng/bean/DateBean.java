/*
 * Plain accessors store and return the three strings unchanged. None is derived from another, so a
 * caller must fill in all three.
 */
package com.garvavia.jincheng.bean;

/**
 * 视频日期vo
 * @ClassName:  DateBean    
 */
public class DateBean {
	private String dataday;//日期
	private String xingqi;//星期
	private String monthday;//月日(用于列表上)	eg:8-11
	public String getDataday() {
		return dataday;
	}
	public void setDataday(String dataday) {
		this.dataday = dataday;
	}
	public String getXingqi() {
		return xingqi;
	}
	public void setXingqi(String xingqi) {
		this.xingqi = xingqi;
	}
	public String getMonthday() {
		return monthday;
	}
	public void setMonthday(String monthday) {
		this.monthday = monthday;
	}

}
