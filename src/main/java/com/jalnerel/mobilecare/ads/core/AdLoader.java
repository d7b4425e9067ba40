package com.jalnerel.mobilecare.ads.core;

import android.content.Context;

import com.syretor.android.ad.OnAdListener;

/**
 * Loads the ad of a placement through the ad SDK (FragmentLockCharging's). The ad networks can't be
 * reached here, so it is a plain stand-in: every load ends in onAdLoadFail.
 */
public class AdLoader {
    public AdLoader(Context context) {
    }

    public void load(AdPlacement placement, OnAdListener listener) {
        if (listener != null) {
            listener.onAdLoadFail();
        }
    }

    public void destroy() {
    }
}
