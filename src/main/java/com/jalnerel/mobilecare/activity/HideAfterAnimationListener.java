/*
 * When the animation it is attached to ends, removes the question list from layout (GONE, not
 * merely invisible), so the list takes no space.
 */
package com.jalnerel.mobilecare.activity;

import android.view.View;
import android.view.animation.Animation;

import com.jalnerel.mobilecare.model.SimpleAnimationListener;

class HideAfterAnimationListener extends SimpleAnimationListener
{
	final PrivacyPasswordProtectionActivity activity;

	HideAfterAnimationListener(PrivacyPasswordProtectionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		activity.questionListView.setVisibility(View.GONE);
	}
}
