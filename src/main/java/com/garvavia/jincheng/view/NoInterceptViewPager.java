/*
 * Keeps horizontal swipes inside the pager. On press and move, it forbids the parent from
 * intercepting and tells the optional listener to stop pulling. On release or cancel, it lifts the
 * ban and re-enables both pull directions. Every event then still reaches ViewPager's own
 * handling.
 */
package com.garvavia.jincheng.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 放在可下拉的 ScrollView 里的轮播 ViewPager：手指按在上面时不让外层拦截触摸，并通过
 * ScrollVerticalListener 让页面关掉下拉、上拉；手指抬起后再打开
 */
public class NoInterceptViewPager extends ViewPager {

	/** 页面据此打开或关掉外层 ScrollView 的拉动 */
	public interface ScrollVerticalListener {
		void canPullDown();

		void canPullUp();

		void cantPull();
	}

	private ScrollVerticalListener scrollListener;

	public NoInterceptViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollListener(ScrollVerticalListener listener) {
		scrollListener = listener;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			// Called on press and on every move, so cantPull fires repeatedly during a drag, not
			// once.
			getParent().requestDisallowInterceptTouchEvent(true);
			if (scrollListener != null) {
				scrollListener.cantPull();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			getParent().requestDisallowInterceptTouchEvent(false);
			if (scrollListener != null) {
				scrollListener.canPullDown();
				scrollListener.canPullUp();
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}
}
