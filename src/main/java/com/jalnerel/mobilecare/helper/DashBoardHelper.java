/*
 * Rotates a gauge pointer image from its previous angle to a new one over 1.5 seconds; calcAngle
 * maps a used/total ratio onto a 225-degree range.
 */
package com.jalnerel.mobilecare.helper;

import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.jalnerel.mobilecare.util.Logger;

public class DashBoardHelper {

	private ImageView mPointerImg = null;
	private float mOldAngle = 0.0f;

	public DashBoardHelper(ImageView pointerImg) {
		mPointerImg = pointerImg;
		mOldAngle = 0.0f;
	}

	/**
	 * Remembers newAngle so the next call starts where this one ends.
	 */
	public void startAngleAnim(float newAngle) {
		startAngleAnim(mOldAngle, newAngle);
		mOldAngle = newAngle;
	}

	public void startAngleAnim(float oldAngle, float newAngle) {
		Logger.d("----start anim:" + oldAngle + " :" + newAngle);
		RotateAnimation r = new RotateAnimation(oldAngle - 23, newAngle - 23, 
				RotateAnimation.RELATIVE_TO_PARENT, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		r.setDuration(1500);
		r.setInterpolator(new LinearInterpolator());
		// Keeps the pointer at its final angle after the animation finishes.
		r.setFillAfter(true);
		r.setRepeatCount(0);
		mPointerImg.clearAnimation();
		mPointerImg.startAnimation(r);
	}

	public float calcAngle(long used, long total) {
		// Long arithmetic truncates before conversion, so used 50 of total 100 gives 112, not
		// 112.5; a total of 0 throws ArithmeticException.
		return 225 * used / total;
	}
}
