/*
 * Runs the controller's merge-or-render step on the UI thread after the recommendation list has
 * been filtered.
 */
package com.jalnerel.mobilecare.helper;

class ShowAdRunnable implements Runnable {
    final AppRecommendCallback owner;

    ShowAdRunnable(AppRecommendCallback callback) {
        owner = callback;
    }

    @Override
    public void run() {
        owner.owner.showCampaigns();
    }
}
