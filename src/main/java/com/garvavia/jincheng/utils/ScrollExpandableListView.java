/*
 * Sizes a ListView to the full height of its rows, so an enclosing ScrollView scrolls it as part
 * of the page.
 */
package com.garvavia.jincheng.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 放在 ScrollView 里的列表：按各行的高度撑开列表，使它整个显示、随页面一起滚动
 */
public class ScrollExpandableListView {

	/** 把列表的高度设为所有行加分隔线的高度 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int width = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.AT_MOST);
		int height = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			// Each row is built fresh and measured with an unspecified height and a width of at
			// most the list's width, so its natural height is used.
			item.measure(width, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			height += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Dividers sit only between rows: three rows of 100 px with a 2 px divider give 300 + 2 ×
		// 2 = 304.
		params.height = height + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
		listView.setLayoutParams(params);
	}
}
