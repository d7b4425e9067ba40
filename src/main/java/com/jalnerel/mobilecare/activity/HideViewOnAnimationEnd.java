/*
 * Animation listener that sets the given view to GONE once the animation ends, so the view
 * disappears and stops taking layout space.
 */
package com.jalnerel.mobilecare.activity;

import android.view.View;
import android.view.animation.Animation;

import com.jalnerel.mobilecare.model.SimpleAnimationListener;

class HideViewOnAnimationEnd extends SimpleAnimationListener {

	final WelcomeActivity activity;

	final View view;

	HideViewOnAnimationEnd(WelcomeActivity activity, View view) {
		this.activity = activity;
		this.view = view;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		view.setVisibility(View.GONE);
	}
}
