/*
 * Hooks the clean animation to the footer. The clean button becomes visible when the animation
 * starts, and the footer switches to the scan-list footer color when it ends.
 */
package com.jalnerel.mobilecare.privacy;

import android.view.View;
import android.view.animation.Animation;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.model.SimpleAnimationListener;

class ScanAnimationListener extends SimpleAnimationListener {
	final ScanListFragment owner;

	ScanAnimationListener(ScanListFragment owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void onAnimationStart(Animation animation) {
		owner.cleanButton.setVisibility(View.VISIBLE);
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		owner.footer.setBackgroundColor(owner.getColorValue(R.color.scanlistfooter_bg));
	}
}
