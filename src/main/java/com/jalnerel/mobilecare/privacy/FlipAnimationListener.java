/*
 * Second half of the flip that ScanHomeFragment.flipViews starts: once fromView has turned 90
 * degrees it is hidden, toView is shown, and toView turns from -90 back to 0.
 */
package com.jalnerel.mobilecare.privacy;

import android.view.View;
import android.view.animation.Animation;

import com.jalnerel.mobilecare.model.SimpleAnimationListener;

class FlipAnimationListener extends SimpleAnimationListener {

    final ScanHomeFragment fragment;

    final View fromView;

    final View toView;

    /**
     * The pivot was computed from fromView's size and is reused for toView, so both halves turn
     * about the same point.
     */
    final float pivotX;

    final float pivotY;

    FlipAnimationListener(ScanHomeFragment fragment, View fromView, View toView, float pivotX, float pivotY) {
        this.fragment = fragment;
        this.fromView = fromView;
        this.toView = toView;
        this.pivotX = pivotX;
        this.pivotY = pivotY;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        fromView.setVisibility(View.GONE);
        toView.setVisibility(View.VISIBLE);
        toView.startAnimation(fragment.createFlipAnimation(toView, -90f, 0f, pivotX, pivotY));
    }
}
