package com.jalnerel.mobilecare.service;

import com.jalnerel.mobilecare.ads.manager.AdManager;
import com.jalnerel.mobilecare.ads.model.AdInfo;

/**
 * Keeps the ad loaded during a widget clear in WidgetMemoryReleaseService.adRequest, where
 * WidgetClearLoadAdActivity takes it.
 */
class AdLoadCallback implements AdManager.AdCallback {
    final WidgetMemoryReleaseService service;

    AdLoadCallback(WidgetMemoryReleaseService service) {
        this.service = service;
    }

    @Override
    public void onAdLoaded(AdInfo adInfo) {
        WidgetMemoryReleaseService.adRequest = adInfo;
    }

    @Override
    public void onAdFailed() {
        WidgetMemoryReleaseService.adRequest = null;
    }
}
