/*
 * Fades a view in or out over DURATION milliseconds with an AlphaAnimation, setting its visibility
 * alongside.
 */
package com.garvavia.jincheng.utils;

import android.view.View;
import android.view.animation.AlphaAnimation;

/**
 * 弹窗背后的半透明遮罩：淡入显示、淡出隐藏
 */
public class AnimationUtils {

	private static final long DURATION = 300;

	public static void showAlpha(View view) {
		AlphaAnimation anim = new AlphaAnimation(0f, 1f);
		anim.setDuration(DURATION);
		// Made visible before the animation starts, so the fade-in is drawn from zero opacity.
		view.setVisibility(View.VISIBLE);
		view.startAnimation(anim);
	}

	public static void hideAlpha(View view) {
		AlphaAnimation anim = new AlphaAnimation(1f, 0f);
		anim.setDuration(DURATION);
		view.startAnimation(anim);
		view.setVisibility(View.GONE);
	}
}
