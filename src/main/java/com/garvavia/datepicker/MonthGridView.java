package com.garvavia.datepicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.jwzt_jincheng.R;
import com.garvavia.jincheng.utils.DensityUtil;

import java.util.Calendar;

/**
 * 月历的格子：一行星期，下面 6 行 7 列的日期格；MonthDateView 和签到日历 SignCalendar 共用
 */
public class MonthGridView extends LinearLayout {

	private static final String[] WEEK = { "日", "一", "二", "三", "四", "五", "六" };

	/** 日期格，第一格是第一周的星期日 */
	protected final TextView[] cells = new TextView[42];

	public MonthGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		int height = DensityUtil.dip2px(context, 40);
		LinearLayout week = new LinearLayout(context);
		for (String w : WEEK) {
			week.addView(cell(context, w), new LayoutParams(0, height, 1));
		}
		addView(week);
		for (int r = 0; r < 6; r++) {
			LinearLayout row = new LinearLayout(context);
			for (int c = 0; c < 7; c++) {
				cells[r * 7 + c] = cell(context, "");
				row.addView(cells[r * 7 + c], new LayoutParams(0, height, 1));
			}
			addView(row);
		}
	}

	private TextView cell(Context context, String text) {
		TextView tv = new TextView(context);
		tv.setGravity(Gravity.CENTER);
		tv.setText(text);
		tv.setTextColor(getResources().getColor(R.color.black));
		return tv;
	}

	/** 某年某月（月 1 到 12）的 1 号 */
	protected static Calendar firstDay(int year, int month) {
		Calendar first = Calendar.getInstance();
		first.clear();
		first.set(year, month - 1, 1);
		return first;
	}
}
