package com.garvavia.jincheng.view;

/**
 * PullToRefreshLayout 里的内容控件：告诉它现在能不能往下拉（刷新）、往上拉（加载更多）
 */
public interface Pullable {

	/** 内容已在顶部，可以下拉刷新 */
	boolean canPullDown();

	/** 内容已到底部，可以上拉加载 */
	boolean canPullUp();
}
