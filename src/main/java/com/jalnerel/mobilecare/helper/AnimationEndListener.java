/*
 * Forwards the end of the container's expand animation to the controller, so its onShown hook runs
 * once the promotion list has finished appearing.
 */
package com.jalnerel.mobilecare.helper;

import android.view.animation.Animation;

import com.jalnerel.mobilecare.model.SimpleAnimationListener;

class AnimationEndListener extends SimpleAnimationListener {
    final PromotionAdController owner;

    AnimationEndListener(PromotionAdController owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        owner.onShown();
    }
}
