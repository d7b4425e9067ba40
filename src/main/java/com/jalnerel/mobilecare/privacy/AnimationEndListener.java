/*
 * Hides one scan row when its exit animation ends. For row 0, which the countdown fades last, it
 * asks the owning fragment to open the result, passing the total size and the header's height. The
 * resultOpened flag makes sure this happens only once.
 */
package com.jalnerel.mobilecare.privacy;

import android.view.View;
import android.view.animation.Animation;

class AnimationEndListener implements Animation.AnimationListener {
    final CacheScanFragment owner;
    final View childView;
    final int index;
    AnimationEndListener(CacheScanFragment owner, View view, int id) {
        this.owner = owner;
        childView = view;
        index = id;
    }
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        childView.setVisibility(View.GONE);
        // The resultOpened flag is set before the call, so a repeated end callback for row 0
        // cannot open the result a second time.
        if (index == 0 && !owner.resultOpened) {
            owner.resultOpened = true;
            owner.openResultWhenReady(owner.totalSize, owner.headerContainer.getMeasuredHeight());
        }
    }
}
