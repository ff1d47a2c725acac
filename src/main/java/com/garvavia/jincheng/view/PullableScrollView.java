/*
 * Scroll content for the pull layout that reports its edges from the scroll offset, each gated by
 * its own flag. Only pullUpable can come from the layout XML; pullDownable changes only through
 * its setter.
 */
package com.garvavia.jincheng.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.example.jwzt_jincheng.R;

/**
 * 可下拉刷新、上拉加载的 ScrollView：滚到顶能下拉，滚到底能上拉。里面有横向翻页的控件时，
 * 页面可以用 setPullDownable / setPullUpable 暂时关掉拉动；没有更多可加载的页面在布局里写
 * pullUpable="false"。
 */
public class PullableScrollView extends ScrollView implements Pullable {

	private boolean pullDownable = true;
	private boolean pullUpable = true;

	public PullableScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PullableScrollView);
		pullUpable = a.getBoolean(R.styleable.PullableScrollView_pullUpable, true);
		a.recycle();
	}

	public void setPullDownable(boolean pullDownable) {
		this.pullDownable = pullDownable;
	}

	public void setPullUpable(boolean pullUpable) {
		this.pullUpable = pullUpable;
	}

	@Override
	public boolean canPullDown() {
		// Top means a scroll offset of exactly zero.
		return pullDownable && getScrollY() == 0;
	}

	@Override
	public boolean canPullUp() {
		// At the bottom once the offset reaches child height minus view height, for example 700
		// for a 1500 px child in an 800 px view. With no child it always counts as at the bottom.
		return pullUpable && (getChildCount() == 0
				|| getScrollY() >= getChildAt(0).getHeight() - getMeasuredHeight());
	}
}
