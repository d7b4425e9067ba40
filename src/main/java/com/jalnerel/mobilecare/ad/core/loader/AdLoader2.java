package com.jalnerel.mobilecare.ad.core.loader;

import android.content.Context;

import com.jalnerel.mobilecare.ad.adsource.AdCallback;

/**
 * Loads the ad of a result screen (the notification cleaner's). The ad networks it fronts can't be
 * reached here, so it is a plain stand-in: every load ends in onAdFailed. Also the lock-screen
 * charging panel's loader.
 */
public class AdLoader2 {
    private AdCallback callback;

    public AdLoader2(Context context) {
    }

    public void setCallback(AdCallback callback) {
        this.callback = callback;
    }

    public void load() {
        if (callback != null) {
            callback.onAdFailed();
        }
    }

    public void destroy() {
        callback = null;
    }
}
