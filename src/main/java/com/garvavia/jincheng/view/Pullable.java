/*
 * Lets PullToRefreshLayout ask its content whether a pull may start in either direction. Lists
 * holds the edge tests that list-based content shares.
 */
package com.garvavia.jincheng.view;

import android.view.View;
import android.widget.AbsListView;

/**
 * PullToRefreshLayout 里的内容控件：告诉它现在能不能往下拉（刷新）、往上拉（加载更多）
 */
public interface Pullable {

	/** 内容已在顶部，可以下拉刷新 */
	boolean canPullDown();

	/** 内容已到底部，可以上拉加载 */
	boolean canPullUp();

	/** 列表（PullableListView、PullableGridView）共用的判断 */
	class Lists {

		/** 列表空着，或第一行完全露出 */
		static boolean atTop(AbsListView list) {
			// An empty list counts as being at both ends, so it can be pulled either way.
			if (list.getCount() == 0) {
				return true;
			}
			View first = list.getChildAt(0);
			return list.getFirstVisiblePosition() == 0 && first != null && first.getTop() >= 0;
		}

		/** 列表空着，或最后一行完全露出 */
		static boolean atBottom(AbsListView list) {
			if (list.getCount() == 0) {
				return true;
			}
			// Child indexes start at the first visible position, so this is the last row on
			// screen.
			View last = list.getChildAt(list.getLastVisiblePosition() - list.getFirstVisiblePosition());
			return list.getLastVisiblePosition() == list.getCount() - 1 && last != null
					&& last.getBottom() <= list.getMeasuredHeight();
		}
	}
}
