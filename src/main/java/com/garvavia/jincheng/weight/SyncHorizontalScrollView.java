/*
 * Horizontal scroller that shows or hides two optional arrow images on every scroll change. It
 * uses the content view passed to setSomeParam and compares the scroll offset with the screen
 * width.
 */
package com.garvavia.jincheng.weight;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

/**
 * 横向滚动的标签栏（日期、频道）。setSomeParam 交给它里面的内容布局和左右两个箭头：
 * 内容比屏幕宽时，按滚动位置显示还能往左、往右滚的箭头；箭头可以为 null。
 */
public class SyncHorizontalScrollView extends HorizontalScrollView {

	private View view;
	private ImageView leftImage;
	private ImageView rightImage;

	public SyncHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setSomeParam(View view, ImageView leftImage, ImageView rightImage, Activity context) {
		this.view = view;
		this.leftImage = leftImage;
		this.rightImage = rightImage;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// Until setSomeParam has been called, scrolling changes no arrow.
		if (view == null) {
			return;
		}
		int windowWidth = getResources().getDisplayMetrics().widthPixels;
		// Compares with the display width, not this view's own width.
		boolean wider = view.getWidth() > windowWidth;
		showArrow(leftImage, wider && l > 0);
		// Shows the right arrow while the screen edge falls short of the content end: with content
		// 1500 and screen 1080, it shows until l reaches 420.
		showArrow(rightImage, wider && l + windowWidth < view.getWidth());
	}

	private void showArrow(ImageView arrow, boolean show) {
		if (arrow != null) {
			arrow.setVisibility(show ? View.VISIBLE : View.GONE);
		}
	}
}
