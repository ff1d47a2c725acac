package com.garvavia.datepicker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.example.jwzt_jincheng.R;

import java.util.Calendar;
import java.util.List;

/**
 * 月历：一个月的日期排成 6 行 7 列，有事的日期（如签过到的）带标记，今天用主题色；
 * 左右翻月时更新年月文字并回调 YearAndMonthCallBack
 */
public class MonthDateView extends MonthGridView {

	private int mSelYear;
	/** 1 到 12 */
	private int mSelMonth;
	private List<Integer> daysHasThingList;
	private TextView tv_date;
	private TextView tv_week;
	private YearAndMonthCallBack yearAndMonthCallBack;

	public interface YearAndMonthCallBack {
		void callBackYearAndMonth(int year, int month);
	}

	public MonthDateView(Context context, AttributeSet attrs) {
		super(context, attrs);
		Calendar calendar = Calendar.getInstance();
		mSelYear = calendar.get(Calendar.YEAR);
		mSelMonth = calendar.get(Calendar.MONTH) + 1;
		showMonth();
	}

	private void showMonth() {
		Calendar today = Calendar.getInstance();
		Calendar first = firstDay(mSelYear, mSelMonth);
		int offset = first.get(Calendar.DAY_OF_WEEK) - 1;
		int days = first.getActualMaximum(Calendar.DAY_OF_MONTH);
		boolean thisMonth = today.get(Calendar.YEAR) == mSelYear && today.get(Calendar.MONTH) + 1 == mSelMonth;
		for (int i = 0; i < cells.length; i++) {
			int day = i - offset + 1;
			TextView tv = cells[i];
			boolean has = daysHasThingList != null && daysHasThingList.contains(day);
			tv.setText(day < 1 || day > days ? "" : String.valueOf(day));
			tv.setSelected(day >= 1 && day <= days && has);
			tv.setBackgroundResource(tv.isSelected() ? R.drawable.calendar_mark : 0);
			int color = tv.isSelected() ? R.color.white
					: thisMonth && day == today.get(Calendar.DAY_OF_MONTH) ? R.color.title_bg : R.color.black;
			tv.setTextColor(getResources().getColor(color));
		}
		if (tv_date != null) {
			tv_date.setText(mSelYear + "年" + mSelMonth + "月");
		}
		if (tv_week != null) {
			tv_week.setText("第" + first.get(Calendar.WEEK_OF_YEAR) + "周");
		}
	}

	/** 显示年月（和周）的文字 */
	public void setTextView(TextView tv_date, TextView tv_week) {
		this.tv_date = tv_date;
		this.tv_week = tv_week;
		showMonth();
	}

	/** 当前月里有事（签过到）的日期 */
	public void setDaysHasThingList(List<Integer> daysHasThingList) {
		this.daysHasThingList = daysHasThingList;
		showMonth();
	}

	public void setYearAndMonthListener(YearAndMonthCallBack callBack) {
		yearAndMonthCallBack = callBack;
	}

	/** 上一月 */
	public void onLeftClick() {
		if (mSelMonth == 1) {
			mSelYear--;
			mSelMonth = 12;
		} else {
			mSelMonth--;
		}
		monthChanged();
	}

	/** 下一月 */
	public void onRightClick() {
		if (mSelMonth == 12) {
			mSelYear++;
			mSelMonth = 1;
		} else {
			mSelMonth++;
		}
		monthChanged();
	}

	private void monthChanged() {
		daysHasThingList = null;
		showMonth();
		if (yearAndMonthCallBack != null) {
			yearAndMonthCallBack.callBackYearAndMonth(mSelYear, mSelMonth);
		}
	}
}
