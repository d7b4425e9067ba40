/*
 * Runs the controller's ad preload when posted to the container by the recommendation callback's
 * ad-only path.
 */
package com.jalnerel.mobilecare.helper;

class PreloadAdRunnable implements Runnable {
    final AppRecommendCallback owner;

    PreloadAdRunnable(AppRecommendCallback callback) {
        owner = callback;
    }

    @Override
    public void run() {
        owner.owner.preloadAds();
    }
}
