package com.jalnerel.mobilecare.ad.adsource;

import com.jalnerel.mobilecare.ad.model.AdResult;

/** Told how an ad request of AdLoader2 ended. */
public interface AdCallback {
    void onAdLoaded(AdResult result);

    void onAdFailed();

    void onAdClosed();
}
