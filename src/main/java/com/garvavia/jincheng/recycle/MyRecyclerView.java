/*
 * Wraps any adapter so that position 0 is a pull header and the last position is a loading footer.
 * Both are plain TextViews whose height is their only visible state. Touch moves resize the header
 * by half the finger distance. Releasing past barHeight enters refreshing and calls onRefresh, and
 * the scroll listener enters loadingMore when the list stops at its end. The refreshing and
 * loadingMore flags block repeat callbacks until the page calls the matching complete method.
 */
package com.garvavia.jincheng.recycle;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.jwzt_jincheng.R;

/**
 * 能下拉刷新、上拉加载更多的 RecyclerView。setAdapter 给的列表前面加一行刷新头、后面加一行
 * 加载尾，所以列表第 n 项在这里的位置是 n + 1。在顶部往下拉过刷新头的高度后松手，回调
 * onRefresh；滚到最后一项停下时回调 onLoadMore。页面收到数据后调用 setRefreshComplete /
 * setLoadMoreComplete 收起刷新头和加载尾。
 */
public class MyRecyclerView extends RecyclerView {

	public interface MyRecyclerViewListener {
		void onRefresh();

		void onLoadMore();
	}

	/**
	 * Negative values keep the header and footer view types apart from the inner adapter's usual
	 * non-negative types.
	 */
	private static final int TYPE_HEADER = -1001;
	private static final int TYPE_FOOTER = -1002;

	private MyRecyclerViewListener listener;
	private TextView header;
	private TextView footer;
	/** 刷新头和加载尾展开时的高度，下拉超过它松手就刷新 */
	private int barHeight;
	/**
	 * True from a release-to-refresh until setRefreshComplete. While it is true, pulling does
	 * nothing and load-more is blocked.
	 */
	private boolean refreshing;
	/**
	 * True from a load-more trigger until setLoadMoreComplete. While it is true, load-more cannot
	 * fire again.
	 */
	private boolean loadingMore;
	/**
	 * Raw Y of the previous touch event. -1 means no gesture is in progress.
	 */
	private float lastY = -1;

	public MyRecyclerView(Context context) {
		this(context, null);
	}

	public MyRecyclerView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MyRecyclerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// 50dp in pixels, for example 150 px at density 3.
		barHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,
				getResources().getDisplayMetrics());
		header = bar(R.string.recycle_pull_to_refresh);
		footer = bar(R.string.recycle_loading);
		// 行里放着播放器，刷新时不做条目动画
		setItemAnimator(new MyAnimator());
		addOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				// Fires when scrolling stops with the last visible position at or after count - 2,
				// that is, on the last inner item or the footer. count > 2 requires at least one
				// inner item. Example: 10 inner items give count 12, so position 10 or 11
				// triggers.
				if (newState == SCROLL_STATE_IDLE && listener != null && !loadingMore && !refreshing
						&& getLayoutManager() instanceof LinearLayoutManager && getAdapter() != null
						&& getAdapter().getItemCount() > 2
						&& ((LinearLayoutManager) getLayoutManager())
								.findLastVisibleItemPosition() >= getAdapter().getItemCount() - 2) {
					// Set before the callback, so a later idle event cannot call onLoadMore again.
					loadingMore = true;
					setBarHeight(footer, barHeight);
					listener.onLoadMore();
				}
			}
		});
	}

	/**
	 * Header and footer start at height 0 and invisible. setBarHeight is what opens them.
	 */
	private TextView bar(int text) {
		TextView bar = new TextView(getContext());
		bar.setGravity(Gravity.CENTER);
		bar.setText(text);
		bar.setTextColor(getResources().getColor(R.color.gray));
		bar.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		bar.setVisibility(INVISIBLE);
		return bar;
	}

	private void setBarHeight(TextView bar, int height) {
		ViewGroup.LayoutParams lp = bar.getLayoutParams();
		// Negative heights from an upward drag are clamped to 0, which also hides the bar.
		lp.height = Math.max(0, height);
		bar.setLayoutParams(lp);
		bar.setVisibility(lp.height > 0 ? VISIBLE : INVISIBLE);
	}

	public void setMyRecyclerViewListener(MyRecyclerViewListener listener) {
		this.listener = listener;
	}

	/**
	 * Must follow each onRefresh, or pull-to-refresh stays disabled and load-more stays blocked.
	 */
	public void setRefreshComplete() {
		refreshing = false;
		header.setText(R.string.recycle_pull_to_refresh);
		setBarHeight(header, 0);
	}

	/**
	 * Must follow each onLoadMore, or load-more never fires again.
	 */
	public void setLoadMoreComplete() {
		loadingMore = false;
		setBarHeight(footer, 0);
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	public void setAdapter(Adapter adapter) {
		// Every adapter is wrapped, so getAdapter returns the WrapAdapter and its count includes
		// the two extra rows.
		super.setAdapter(adapter == null ? null : new WrapAdapter(adapter));
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = e.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// When no DOWN was recorded, this move only sets the baseline, so dy is 0.
			if (lastY == -1) {
				lastY = e.getRawY();
			}
			float dy = e.getRawY() - lastY;
			lastY = e.getRawY();
			// Current header height. header.getTop() >= 0 in the check below means the header sits
			// at the top of the list, so a drag resizes it.
			int height = header.getLayoutParams().height;
			// 列表在顶上（刷新头露出来了）时，拉动改的是刷新头的高度
			if (!refreshing && listener != null && header.getParent() != null && header.getTop() >= 0
					&& (dy > 0 || height > 0)) {
				// Half the finger distance, for resistance. A 120 px pull adds 60 px. With a
				// barHeight of 150 px, the finger must travel more than 300 px before a release
				// refreshes.
				height += (int) (dy / 2);
				setBarHeight(header, height);
				header.setText(height > barHeight ? R.string.recycle_release_to_refresh
						: R.string.recycle_pull_to_refresh);
				// While the header is open, the event is consumed so the list does not also
				// scroll. Once the header is back at 0, moves fall through to normal scrolling.
				if (height > 0) {
					return true;
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Release or cancel ends the gesture.
			lastY = -1;
			if (!refreshing) {
				// Only a header taller than barHeight triggers a refresh. It then snaps to exactly
				// barHeight and stays there while refreshing. Shorter pulls collapse to 0.
				if (listener != null && header.getLayoutParams().height > barHeight) {
					refreshing = true;
					setBarHeight(header, barHeight);
					header.setText(R.string.recycle_refreshing);
					listener.onRefresh();
				} else {
					setBarHeight(header, 0);
				}
			}
			break;
		default:
			break;
		}
		return super.onTouchEvent(e);
	}

	/** 在页面的 adapter 前后加上刷新头和加载尾，页面 adapter 的变化照样转给列表 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	private class WrapAdapter extends Adapter<ViewHolder> {

		private final Adapter inner;

		WrapAdapter(Adapter inner) {
			this.inner = inner;
			// Forwards inner changes shifted by one for the header; for example, an insert at
			// inner position 0 becomes list position 1. Moves are not shifted and refresh
			// everything instead.
			inner.registerAdapterDataObserver(new AdapterDataObserver() {
				@Override
				public void onChanged() {
					notifyDataSetChanged();
				}

				@Override
				public void onItemRangeChanged(int positionStart, int itemCount) {
					notifyItemRangeChanged(positionStart + 1, itemCount);
				}

				@Override
				public void onItemRangeInserted(int positionStart, int itemCount) {
					notifyItemRangeInserted(positionStart + 1, itemCount);
				}

				@Override
				public void onItemRangeRemoved(int positionStart, int itemCount) {
					notifyItemRangeRemoved(positionStart + 1, itemCount);
				}

				@Override
				public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
					notifyDataSetChanged();
				}
			});
		}

		@Override
		public int getItemCount() {
			// Header and footer are always present, so an empty inner adapter still yields 2 rows.
			return inner.getItemCount() + 2;
		}

		@Override
		public int getItemViewType(int position) {
			if (position == 0) {
				return TYPE_HEADER;
			}
			if (position == getItemCount() - 1) {
				return TYPE_FOOTER;
			}
			// Inner positions are one less than list positions.
			return inner.getItemViewType(position - 1);
		}

		@Override
		public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			if (viewType == TYPE_HEADER) {
				// The same header view instance backs any header holder. The empty anonymous
				// subclass exists because ViewHolder is abstract.
				return new ViewHolder(header) {
				};
			}
			if (viewType == TYPE_FOOTER) {
				return new ViewHolder(footer) {
				};
			}
			return inner.onCreateViewHolder(parent, viewType);
		}

		@Override
		public void onBindViewHolder(ViewHolder holder, int position) {
			int type = getItemViewType(position);
			// Header and footer need no binding, because touch and scroll handling set their text
			// and height.
			if (type != TYPE_HEADER && type != TYPE_FOOTER) {
				inner.onBindViewHolder(holder, position - 1);
			}
		}
	}
}
