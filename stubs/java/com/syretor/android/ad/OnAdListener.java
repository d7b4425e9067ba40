package com.syretor.android.ad;

import java.util.List;

/** Stand-in for the ad SDK's load listener (see Ad): told how an ad request ended. */
public interface OnAdListener {
    void onAdLoaded(List<Ad> ads);

    void onAdLoadFail();

    void onAdClick(Ad ad);

    void onAdClose();

    void onAdLoadEnd();
}
