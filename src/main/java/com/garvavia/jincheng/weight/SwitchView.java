/*
 * Toggle view that handles its own clicks: each click flips opened, redraws, and then passes the
 * new value to the listener. setOpened redraws without calling the listener.
 */
package com.garvavia.jincheng.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 开关：点一下切换开/关，画出圆角底条和圆钮（开时在右边），切换后告诉 OnChangerListener
 */
public class SwitchView extends View implements View.OnClickListener {

	public interface OnChangerListener {
		void onSwitchChanged(boolean flag);
	}

	private static final int COLOR_ON = 0xFFC62828;
	private static final int COLOR_OFF = 0xFFBDBDBD;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();
	private boolean opened;
	private OnChangerListener listener;

	public SwitchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(this);
	}

	public void setOpened(boolean opened) {
		this.opened = opened;
		invalidate();
	}

	public void setOnSwitchChangeListener(OnChangerListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		setOpened(!opened);
		if (listener != null) {
			listener.onSwitchChanged(opened);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float h = getHeight();
		rect.set(0, 0, getWidth(), h);
		paint.setColor(opened ? COLOR_ON : COLOR_OFF);
		// A corner radius of half the height makes both ends of the track semicircles.
		canvas.drawRoundRect(rect, h / 2, h / 2, paint);
		paint.setColor(0xFFFFFFFF);
		// The knob centre sits half a height in from the chosen end: a 100 by 40 view puts it at x
		// 80 when on and 20 when off, with radius 17.
		float cx = opened ? getWidth() - h / 2 : h / 2;
		canvas.drawCircle(cx, h / 2, h / 2 - 3, paint);
	}
}
