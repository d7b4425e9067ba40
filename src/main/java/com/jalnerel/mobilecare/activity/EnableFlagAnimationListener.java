package com.jalnerel.mobilecare.activity;

import android.view.animation.Animation;

import com.jalnerel.mobilecare.model.SimpleAnimationListener;

/**
 * Sets listExpanded only when the animation finishes, not when it starts.
 */
class EnableFlagAnimationListener extends SimpleAnimationListener {
    final SecurityZoneActivity activity;

    EnableFlagAnimationListener(SecurityZoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.listExpanded = true;
    }
}
