/*
 * Runs when a collapse animation ends. A child view is cleared and hidden. The ExpandableListView
 * instead marks the owner as loaded and opens the result page on its first end, staying visible;
 * later ends for it do nothing.
 */
package com.jalnerel.mobilecare.privacy;

import android.view.View;
import android.view.animation.Animation;
import android.widget.ExpandableListView;

class CollapseAnimationListener implements Animation.AnimationListener {
	final ScanListFragment owner;
	final View view;

	CollapseAnimationListener(ScanListFragment owner, View view) {
		super();
		this.owner = owner;
		this.view = view;
	}

	@Override
	public void onAnimationStart(Animation animation) {

	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onAnimationEnd(Animation animation) {
		if (view instanceof ExpandableListView) {
			if (!owner.loaded) {
				owner.loaded = true;
				owner.openResultPage();
			} else {
				return;
			}
		}
		view.clearAnimation();//停止动画
		view.setVisibility(View.GONE);
	}
}
