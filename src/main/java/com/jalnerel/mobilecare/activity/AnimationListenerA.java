/*
 * Runnable that releases one permit on the activity's loadSemaphore and then starts its animation,
 * in that order.
 */
package com.jalnerel.mobilecare.activity;

class AnimationListenerA  implements Runnable{

    final GameBoxActivity activity;

    AnimationListenerA(GameBoxActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.loadSemaphore.release();
        this.activity.showAnimation();
    }
}
