package com.jalnerel.mobilecare.ads.manager;

import com.jalnerel.mobilecare.ads.AdListener;
import com.jalnerel.mobilecare.ads.model.AdInfo;

/**
 * Loads the native ads shown on the booster and widget result screens. The ad networks it fronts
 * can't be reached here, so it is a plain stand-in: every request ends in onAdFailed and no ad is
 * kept.
 */
public class AdManager {

    /** Told how one ad request ended. */
    public interface AdCallback {
        void onAdLoaded(AdInfo adInfo);

        void onAdFailed();
    }

    private static AdManager instance;

    public static synchronized AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    public void loadAd(AdCallback callback, boolean preload) {
        if (callback != null) {
            callback.onAdFailed();
        }
    }

    /** Requests the ads of the next screens ahead of time; none can be had. */
    public void loadAds() {
    }

    /** A page of ads for the listener (the shuffle page); none can be had. */
    public void loadAds(AdListener listener, boolean preload) {
        if (listener != null) {
            listener.onAdFailed();
        }
    }

    public void release() {
    }

    public void stop() {
    }

    public void destroy() {
    }
}
