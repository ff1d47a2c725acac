/*
 * One-line text switcher made of two stacked TextViews, only one of them visible at a time.
 * setText always writes the hidden view and then swaps which one is visible. After next() has been
 * called, that swap and every later one animate: the new text slides in from below while the old
 * text slides out at the top.
 */
package com.garvavia.jincheng.weight;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 竖直滚动的一行文字（公告、中奖名单）：两个 TextView 轮流显示；调用 next() 后，setText 的文字
 * 从下方滚入，当前文字向上滚出。
 */
public class AutoVerticalScrollTextView extends FrameLayout {

	private static final long DURATION = 500;

	private final TextView[] views = new TextView[2];
	/** 正在显示的那个 */
	private int current;
	/**
	 * Set by next() and never cleared, so every setText after the first next() animates.
	 */
	private boolean scroll;

	public AutoVerticalScrollTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		for (int i = 0; i < 2; i++) {
			TextView t = new TextView(context);
			t.setGravity(Gravity.CENTER_VERTICAL);
			t.setSingleLine(true);
			t.setEllipsize(TextUtils.TruncateAt.END);
			t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			t.setTextColor(0xFF212121);
			// current starts at 0, so view 0 is shown and view 1 is hidden.
			t.setVisibility(i == current ? VISIBLE : GONE);
			addView(t, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			views[i] = t;
		}
	}

	/** 准备滚到下一条：之后的 setText 向上滚动切换 */
	public void next() {
		scroll = true;
	}

	public void setText(CharSequence text) {
		TextView out = views[current];
		TextView in = views[1 - current];
		in.setText(text);
		if (scroll) {
			in.startAnimation(slide(1f, 0f));
			out.startAnimation(slide(0f, -1f));
		}
		in.setVisibility(VISIBLE);
		out.setVisibility(GONE);
		// Flips between 0 and 1, so the next call writes the view that was just hidden.
		current = 1 - current;
	}

	private Animation slide(float fromY, float toY) {
		// Offsets are fractions of the view's own height: 1 to 0 enters from one height below, and
		// 0 to -1 leaves by one height upward, both over DURATION ms.
		TranslateAnimation a = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
		a.setDuration(DURATION);
		return a;
	}
}
