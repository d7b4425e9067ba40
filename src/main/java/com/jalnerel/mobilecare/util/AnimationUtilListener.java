/*
 * Forwards an Animation's start and end callbacks to an OnAnimStartEndListener and ignores
 * repeats. setAnimationStartEndListener must be called before the animation starts, since both
 * callbacks use the field directly.
 */
package com.jalnerel.mobilecare.util;

import android.view.animation.Animation;

public class AnimationUtilListener implements Animation.AnimationListener {
	
	private OnAnimStartEndListener onAnimStartEndListener;
	
	public interface OnAnimStartEndListener{
		void onAnimEnd(Animation a);
		void onAnimStart(Animation a);
	}

	@Override
	public void onAnimationEnd(Animation a) {
		onAnimStartEndListener.onAnimEnd(a);
	}

	@Override
	public void onAnimationRepeat(Animation a) {
	
	}

	@Override
	public void onAnimationStart(Animation a) {
		onAnimStartEndListener.onAnimStart(a);
	}
	
	
	public void setAnimationStartEndListener(OnAnimStartEndListener onAnimStartEndListener) {
		this.onAnimStartEndListener = onAnimStartEndListener;
	}

}
