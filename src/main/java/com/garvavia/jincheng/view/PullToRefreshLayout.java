/*
 * Wraps one content child between a header tip above it and a footer tip below it, and shifts all
 * three vertically by the current pull distance. dispatchTouchEvent turns finger movement into
 * pullDownY or pullUpY and moves the state between INIT and the two release states. On lift it
 * either snaps to refreshDist and calls the listener, or springs back. onLayout positions
 * everything from those two distances, so every change is followed by requestLayout, and a finish
 * call resets them after RESULT_SHOW_TIME.
 */
package com.garvavia.jincheng.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载的容器。布局里只放一个内容控件（实现 Pullable，如 PullableListView、
 * PullableScrollView），头部和底部的提示由本控件自己加上。内容在顶部时往下拉、在底部时往上拉，
 * 拉过提示的高度松手就开始刷新或加载，回调 OnRefreshListener；数据回来后调用方用
 * refreshFinish / loadmoreFinish 告诉结果（SUCCEED 或 FAIL），提示显示一会儿后收回。
 */
public class PullToRefreshLayout extends ViewGroup {

	/**
	 * Result codes for refreshFinish and loadmoreFinish; any value other than SUCCEED is shown as
	 * a failure.
	 */
	public static final int SUCCEED = 0;
	public static final int FAIL = 1;

	private static final int INIT = 0;
	private static final int RELEASE_TO_REFRESH = 1;
	private static final int REFRESHING = 2;
	private static final int RELEASE_TO_LOAD = 3;
	private static final int LOADING = 4;
	private static final int DONE = 5;

	/** 结果提示停留的时间 */
	private static final long RESULT_SHOW_TIME = 1000;
	/** 手指移动与内容移动之比，拉起来有阻力 */
	private static final float RADIO = 2;

	private int state = INIT;
	private OnRefreshListener mListener;
	private float lastY;
	/** 下拉的距离（>= 0）和上拉的距离（<= 0） */
	private float pullDownY, pullUpY;
	/** 拉过这个距离松手才刷新、加载：头部、底部提示的高度 */
	private int refreshDist;

	private View pullableView;
	private TextView headView, loadView;
	private final Handler handler = new Handler();

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		// 60dp in pixels, for example 120 px at density 2. It serves as both the tip height and
		// the pull threshold.
		refreshDist = (int) (60 * context.getResources().getDisplayMetrics().density);
		headView = tipView(context);
		loadView = tipView(context);
		showTips();
	}

	private TextView tipView(Context context) {
		TextView tv = new TextView(context);
		tv.setGravity(Gravity.CENTER);
		tv.setTextColor(Color.parseColor("#757575"));
		return tv;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Taken before the tips are added, so index 0 is the inflated content and the tips come
		// after it.
		pullableView = getChildAt(0);
		addView(headView);
		addView(loadView);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mListener = listener;
	}

	/** 不用手拉，直接进入刷新 */
	public void autoRefresh() {
		pullDownY = refreshDist;
		changeState(REFRESHING);
		requestLayout();
		if (mListener != null) {
			mListener.onRefresh(this);
		}
	}

	/** 刷新结束：result 为 SUCCEED 显示刷新成功，否则刷新失败 */
	public void refreshFinish(int result) {
		headView.setText(result == SUCCEED ? "刷新成功" : "刷新失败");
		finish();
	}

	/** 加载结束：result 为 SUCCEED 显示加载成功，否则加载失败 */
	public void loadmoreFinish(int result) {
		loadView.setText(result == SUCCEED ? "加载成功" : "加载失败");
		finish();
	}

	private void finish() {
		// Set directly instead of through changeState, so the result text stays. While DONE, moves
		// can still change the offset, but no tip changes and a release starts nothing.
		state = DONE;
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				pullDownY = 0;
				pullUpY = 0;
				changeState(INIT);
				requestLayout();
			}
		}, RESULT_SHOW_TIME);
	}

	private void changeState(int to) {
		state = to;
		showTips();
	}

	private void showTips() {
		switch (state) {
		case RELEASE_TO_REFRESH:
			headView.setText("释放立即刷新");
			break;
		case REFRESHING:
			headView.setText("正在刷新...");
			break;
		case RELEASE_TO_LOAD:
			loadView.setText("释放立即加载");
			break;
		case LOADING:
			loadView.setText("正在加载...");
			break;
		case INIT:
			headView.setText("下拉刷新");
			loadView.setText("上拉加载更多");
			break;
		}
	}

	private boolean canPullDown() {
		return pullableView instanceof Pullable && ((Pullable) pullableView).canPullDown();
	}

	private boolean canPullUp() {
		return pullableView instanceof Pullable && ((Pullable) pullableView).canPullUp();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Finger distance divided by RADIO: a 40 px move shifts the content by 20 px.
			float dy = (ev.getY() - lastY) / RADIO;
			lastY = ev.getY();
			// Once a down pull has started it continues even if dy reverses. A new one starts only
			// with no up pull, the content at its top and no load running. The clamp at zero ends
			// the pull when the finger passes back over its start.
			if (pullDownY > 0 || (pullUpY == 0 && dy > 0 && canPullDown() && state != LOADING)) {
				pullDownY = Math.max(0, pullDownY + dy);
				if (state == INIT || state == RELEASE_TO_REFRESH) {
					// Only the idle and armed states follow the threshold: with refreshDist 120,
					// 130 arms a refresh and dragging back to 110 disarms it. REFRESHING and DONE
					// keep their state.
					changeState(pullDownY >= refreshDist ? RELEASE_TO_REFRESH : INIT);
				}
			} else if (pullUpY < 0 || (dy < 0 && canPullUp() && state != REFRESHING)) {
				pullUpY = Math.min(0, pullUpY + dy);
				if (state == INIT || state == RELEASE_TO_LOAD) {
					changeState(-pullUpY >= refreshDist ? RELEASE_TO_LOAD : INIT);
				}
			} else {
				break;
			}
			// Reached only when a pull changed; otherwise the event goes to the content untouched.
			requestLayout();
			// 拉动时内容控件不再跟着滚动或点击
			ev.setAction(MotionEvent.ACTION_CANCEL);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// The offset snaps to the tip height so the header stays fully in view during the
			// refresh.
			if (state == RELEASE_TO_REFRESH) {
				pullDownY = refreshDist;
				changeState(REFRESHING);
				if (mListener != null) {
					mListener.onRefresh(this);
				}
			} else if (state == RELEASE_TO_LOAD) {
				pullUpY = -refreshDist;
				changeState(LOADING);
				if (mListener != null) {
					mListener.onLoadMore(this);
				}
			} else if (state == INIT) {
				// Released short of the threshold: the layout springs back. Busy or DONE states
				// keep their offset.
				pullDownY = 0;
				pullUpY = 0;
			}
			requestLayout();
			break;
		}
		// Children always get the event, possibly turned into a cancel, and returning true keeps
		// the rest of the gesture coming here.
		super.dispatchTouchEvent(ev);
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
		setMeasuredDimension(width, height);
		int exactWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		int tipHeight = MeasureSpec.makeMeasureSpec(refreshDist, MeasureSpec.EXACTLY);
		headView.measure(exactWidth, tipHeight);
		loadView.measure(exactWidth, tipHeight);
		if (pullableView != null) {
			pullableView.measure(exactWidth, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int height = b - t;
		// pullUpY is zero or negative, so the content moves down while refreshing and up while
		// loading; the touch code never makes both nonzero.
		int offset = (int) (pullDownY + pullUpY);
		// The header sits just above the content: at offset 120 it spans 0 to 120, and at offset 0
		// it is above the top edge.
		headView.layout(0, offset - refreshDist, width, offset);
		if (pullableView != null) {
			pullableView.layout(0, offset, width, offset + height);
		}
		loadView.layout(0, offset + height, width, offset + height + refreshDist);
	}

	/** 刷新、加载的回调 */
	public interface OnRefreshListener {
		void onRefresh(PullToRefreshLayout pullToRefreshLayout);

		void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
	}
}
