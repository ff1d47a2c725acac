/*
 * Fills the inherited grid of day cells for one month and keeps the shown year and month, so the
 * month can be stepped back or forward. Each cell's day number comes from the weekday of the
 * month's first day. The marks and background maps, keyed by yyyy-MM-dd, decide each cell's
 * background, selected state and text color. Every change to marks or backgrounds redraws the
 * current month, and every redraw reports the year and month to the listener if one is set.
 */
package com.garvavia.jincheng.rili;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.example.jwzt_jincheng.R;
import com.garvavia.datepicker.MonthGridView;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 签到日历：一个月的日期排成 6 行 7 列，签过到的日期（yyyy-MM-dd）带标记，可前后翻月
 */
public class SignCalendar extends MonthGridView {

	private int calendarYear;
	/** 1 到 12 */
	private int calendarMonth;
	/**
	 * Set once at construction. The first month shown is taken from it.
	 */
	private Date thisday = new Date();
	/** 日期 -> 标记图 */
	private Map<String, Integer> marks = new HashMap<String, Integer>();
	/** 日期 -> 背景图 */
	private Map<String, Integer> dayBgColors = new HashMap<String, Integer>();
	private OnCalendarDateChangedListener onCalendarDateChangedListener;

	public interface OnCalendarDateChangedListener {
		void onCalendarDateChanged(int year, int month);
	}

	public SignCalendar(Context context, AttributeSet attrs) {
		super(context, attrs);
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(thisday);
		// Calendar months are 0-based, hence the + 1.
		showCalendar(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1);
	}

	/** 显示某年某月（月 1 到 12） */
	public void showCalendar(int year, int month) {
		calendarYear = year;
		calendarMonth = month;
		Calendar first = firstDay(year, month);
		// Number of leading blank cells. DAY_OF_WEEK is 1 for Sunday, so weeks start on Sunday.
		// Example: if the 1st is a Wednesday (4), offset is 3, cells 0 to 2 are blank and cell 3
		// shows day 1.
		int offset = first.get(Calendar.DAY_OF_WEEK) - 1;
		int days = first.getActualMaximum(Calendar.DAY_OF_MONTH);
		for (int i = 0; i < cells.length; i++) {
			int day = i - offset + 1;
			TextView tv = cells[i];
			// Cells before the 1st or after the last day are blanked, which clears any background
			// and selection left from the previous month.
			if (day < 1 || day > days) {
				tv.setText("");
				tv.setBackgroundResource(0);
				tv.setSelected(false);
				continue;
			}
			// Zero-padded to match the map keys; for example, month 3 and day 7 give "-03-07".
			// Unpadded keys would never match.
			String date = String.format(Locale.CHINA, "%d-%02d-%02d", year, month, day);
			tv.setText(String.valueOf(day));
			Integer mark = marks.get(date);
			Integer bg = dayBgColors.get(date);
			// A mark wins over a background. With neither, the cell gets no background.
			tv.setBackgroundResource(mark != null ? mark : bg != null ? bg : 0);
			tv.setSelected(mark != null);
			tv.setTextColor(getResources().getColor(mark != null ? R.color.white : R.color.black));
		}
		// The constructor's first redraw runs before any listener can be set, so that first month
		// is not reported.
		if (onCalendarDateChangedListener != null) {
			onCalendarDateChangedListener.onCalendarDateChanged(year, month);
		}
	}

	public void lastMonth() {
		// January steps back to December of the previous year.
		if (calendarMonth == 1) {
			showCalendar(calendarYear - 1, 12);
		} else {
			showCalendar(calendarYear, calendarMonth - 1);
		}
	}

	public void nextMonth() {
		// December steps forward to January of the next year.
		if (calendarMonth == 12) {
			showCalendar(calendarYear + 1, 1);
		} else {
			showCalendar(calendarYear, calendarMonth + 1);
		}
	}

	/** 给日期（yyyy-MM-dd）加标记；id 为标记图，0 用默认的签到标记 */
	public void addMarks(List<String> dates, int id) {
		for (String date : dates) {
			// Marking the same date again replaces the earlier mark. Nothing here removes marks.
			marks.put(date, id == 0 ? R.drawable.calendar_mark : id);
		}
		showCalendar(calendarYear, calendarMonth);
	}

	/** 给日期（yyyy-MM-dd）设背景 */
	public void setCalendarDayBgColor(String date, int bgRes) {
		// The background shows only on days that have no mark.
		dayBgColors.put(date, bgRes);
		showCalendar(calendarYear, calendarMonth);
	}

	public int getCalendarYear() {
		return calendarYear;
	}

	public int getCalendarMonth() {
		return calendarMonth;
	}

	/** 今天 */
	public Date getThisday() {
		return thisday;
	}

	public void setOnCalendarDateChangedListener(OnCalendarDateChangedListener listener) {
		onCalendarDateChangedListener = listener;
	}
}
