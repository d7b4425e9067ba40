/*
 * Finishes the fade-out that ZoneProgressRunnable starts on the detail container in the "perfect"
 * state by hiding the container once the animation ends.
 */
package com.jalnerel.mobilecare.activity;

import android.view.View;
import android.view.animation.Animation;

import com.jalnerel.mobilecare.model.SimpleAnimationListener;

class HideBadgeAnimationListener extends SimpleAnimationListener {
    final ZoneProgressRunnable progressRunnable;

    HideBadgeAnimationListener(ZoneProgressRunnable progressRunnable) {
        this.progressRunnable = progressRunnable;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // INVISIBLE keeps the container's layout space, so nearby views do not shift the way they
        // would with GONE.
        progressRunnable.activity.detailContainer.setVisibility(View.INVISIBLE);
    }
}
