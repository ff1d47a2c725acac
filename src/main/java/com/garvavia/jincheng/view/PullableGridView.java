/*
 * Grid content for the pull layout; both edge tests reuse Pullable.Lists, which compares the first
 * and last shown children with the grid's edges.
 */
package com.garvavia.jincheng.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 可下拉刷新、上拉加载的 GridView：第一行完全露出时能下拉，最后一格完全露出时能上拉
 */
public class PullableGridView extends GridView implements Pullable {

	public PullableGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean canPullDown() {
		return Pullable.Lists.atTop(this);
	}

	@Override
	public boolean canPullUp() {
		return Pullable.Lists.atBottom(this);
	}
}
