/*
 * Formats and parses times in the two server patterns, creating a new Locale.CHINA
 * SimpleDateFormat per call, so no formatter is shared between threads. Parse failures become
 * IllegalArgumentException carrying the bad text, which getDistanceTimes, getRemainSeconds and
 * timeCompare pass on to the caller. getNewDate builds the labels for a day relative to today.
 */
package com.garvavia.jincheng.utils;

import com.garvavia.jincheng.bean.DateBean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具。服务器时间格式为 yyyy-MM-dd HH:mm:ss，日期为 yyyy-MM-dd
 */
public class TimeUtil {

	private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";
	private static final String DATE = "yyyy-MM-dd";
	private static final String[] WEEK = { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };

	private static String format(String pattern, Date date) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
	}

	private static Date parse(String pattern, String text) {
		try {
			return new SimpleDateFormat(pattern, Locale.CHINA).parse(text);
		} catch (ParseException e) {
			throw new IllegalArgumentException(text, e);
		}
	}

	/** 第三方登录的访问时间 yyyyMMddHHmmss */
	public static String getDatelogin() {
		return format("yyyyMMddHHmmss", new Date());
	}

	/** 今天 yyyy-MM-dd */
	public static String getDate2() {
		return format(DATE, new Date());
	}

	/** 当前时间 yyyy-MM-dd HH:mm:ss */
	public static String getDate4() {
		return format(DATE_TIME, new Date());
	}

	/** 两个日期（yyyy-MM-dd）相差的天数，第二个减第一个 */
	public static long getDistanceTimes(String date1, String date2) {
		long diff = parse(DATE, date2).getTime() - parse(DATE, date1).getTime();
		// Rounding instead of truncating counts a day that is an hour short or long, as across a
		// daylight-saving change, as one whole day.
		return Math.round(diff / (24 * 60 * 60 * 1000d));
	}

	/** 今天前后 offset 天的日期：dataday yyyy-MM-dd，monthday M-d，xingqi 星期 */
	public static DateBean getNewDate(int offset) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, offset);
		DateBean bean = new DateBean();
		bean.setDataday(format(DATE, c.getTime()));
		bean.setMonthday((c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DAY_OF_MONTH));
		// DAY_OF_WEEK runs from 1 for Sunday, so subtracting 1 indexes WEEK. Offset 0 is labelled
		// "今天" instead of a weekday.
		bean.setXingqi(offset == 0 ? "今天" : WEEK[c.get(Calendar.DAY_OF_WEEK) - 1]);
		return bean;
	}

	/** 距 time（yyyy-MM-dd HH:mm:ss）还有多少秒，已过去为负数 */
	public static int getRemainSeconds(String time) {
		// Integer division truncates toward zero, so 1.9 s remaining gives 1 and 1.9 s past gives
		// -1.
		return (int) ((parse(DATE_TIME, time).getTime() - System.currentTimeMillis()) / 1000);
	}

	/** time（yyyy-MM-dd HH:mm:ss）是否还没到 */
	public static boolean timeCompare(String time) {
		return parse(DATE_TIME, time).getTime() > System.currentTimeMillis();
	}

	/** 毫秒换成秒数文字，如 3000 得 "3s" */
	public static String getS(long millis) {
		// Fractions are dropped: 2999 gives "2s".
		return millis / 1000 + "s";
	}
}
