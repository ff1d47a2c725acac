package com.garvavia.jincheng.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载更多的布局。布局里放一个内容 View（ListView、GridView、ScrollView…），本类在它
 * 上面加刷新头、下面加加载尾：内容已在顶部时下拉超过刷新距离松手即刷新，已在底部时上拉超过距离松手
 * 即加载更多。结果由 refreshFinish / loadmoreFinish 告知（0 成功，其他失败），一秒后头尾收起。
 */
public class PullToRefreshLayout extends LinearLayout {

	public interface OnRefreshListener {
		void onRefresh(PullToRefreshLayout pullToRefreshLayout);

		void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
	}

	public static final int SUCCEED = 0;

	private OnRefreshListener mListener;
	private View content;
	private TextView head, foot;
	/** 刷新或加载所需的拉动距离 */
	private final float distance;
	private float lastY, pullDown, pullUp;
	private boolean dragging;
	/** 正在刷新或加载，收起前不再响应拉动 */
	private boolean busy;

	public PullToRefreshLayout(Context context) {
		this(context, null);
	}

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		distance = 60 * getResources().getDisplayMetrics().density;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mListener = listener;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		content = getChildAt(0);
		content.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
		head = bar();
		foot = bar();
		addView(head, 0);
		addView(foot);
	}

	private TextView bar() {
		TextView t = new TextView(getContext());
		t.setGravity(Gravity.CENTER);
		t.setTextColor(0xFF757575);
		t.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		t.setVisibility(GONE);
		return t;
	}

	private void setBar(TextView bar, float height, String text) {
		ViewGroup.LayoutParams lp = bar.getLayoutParams();
		lp.height = (int) height;
		bar.setLayoutParams(lp);
		bar.setText(text);
		bar.setVisibility(height > 0 ? VISIBLE : GONE);
	}

	/** 不用手拉，直接进入刷新 */
	public void autoRefresh() {
		busy = true;
		pullDown = distance;
		setBar(head, distance, "正在刷新...");
		if (mListener != null) {
			mListener.onRefresh(this);
		}
	}

	private void loadMore() {
		busy = true;
		pullUp = distance;
		setBar(foot, distance, "正在加载...");
		if (mListener != null) {
			mListener.onLoadMore(this);
		}
	}

	public void refreshFinish(int refreshResult) {
		head.setText(refreshResult == SUCCEED ? "刷新成功" : "刷新失败");
		postDelayed(hide, 1000);
	}

	public void loadmoreFinish(int refreshResult) {
		foot.setText(refreshResult == SUCCEED ? "加载成功" : "加载失败");
		postDelayed(hide, 1000);
	}

	private final Runnable hide = new Runnable() {
		@Override
		public void run() {
			busy = false;
			pullDown = 0;
			pullUp = 0;
			setBar(head, 0, "");
			setBar(foot, 0, "");
		}
	};

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getY();
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// 阻力：拉动的距离是手指移动的一半
			float dy = (ev.getY() - lastY) / 2;
			lastY = ev.getY();
			if (busy) {
				break;
			}
			if (pullDown > 0 || (pullUp == 0 && dy > 0 && !content.canScrollVertically(-1))) {
				pullDown = Math.max(0, pullDown + dy);
				setBar(head, pullDown, pullDown >= distance ? "释放立即刷新" : "下拉刷新");
				dragging = true;
			} else if (pullUp > 0 || (dy < 0 && !content.canScrollVertically(1))) {
				pullUp = Math.max(0, pullUp - dy);
				setBar(foot, pullUp, pullUp >= distance ? "释放立即加载" : "上拉加载更多");
				dragging = true;
			}
			if (dragging) {
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (!busy) {
				if (pullDown >= distance) {
					autoRefresh();
				} else if (pullUp >= distance) {
					loadMore();
				} else {
					hide.run();
				}
			}
			if (dragging) {
				// 拉动过的手势不再算作内容的点击
				dragging = false;
				ev.setAction(MotionEvent.ACTION_CANCEL);
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}
}
