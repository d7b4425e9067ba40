package com.jalnerel.mobilecare.activity;

import com.jalnerel.mobilecare.ads.manager.AdManager;
import com.jalnerel.mobilecare.ads.model.AdInfo;

/**
 * Shows the ad loaded for the task killer's list header, or removes the header when none came.
 */
class AdCallback implements AdManager.AdCallback {
    final TaskKillerActivity activity;

    AdCallback(TaskKillerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdLoaded(AdInfo adInfo) {
        if (!activity.isFinishing()) {
            activity.populateAd(adInfo);
        }
    }

    @Override
    public void onAdFailed() {
        activity.removeAdHeader();
    }
}
