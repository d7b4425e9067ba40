/*
 * Starts the given animation on the controller's container; showItems registers it as a one-shot
 * layout listener, so it runs after layout.
 */
package com.jalnerel.mobilecare.helper;

import android.view.animation.Animation;

class StartAnimationRunnable implements Runnable {
    final PromotionAdController owner;
    final Animation animation;

    StartAnimationRunnable(PromotionAdController owner, Animation animation) {
        this.owner = owner;
        this.animation = animation;
    }

    @Override
    public void run() {
        owner.container.startAnimation(animation);
    }
}
