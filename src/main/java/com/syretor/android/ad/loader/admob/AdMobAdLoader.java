/*
 * Loads one native ad per load call through the ads library's native AdLoader and reports the
 * outcome through the base loader's notify methods. load moves the work off the main thread.
 * startLoad then checks the zone id and the device and builds a request whose listener wraps the
 * result in an AdMobAd. Clicks reported by the library are forwarded to that wrapped ad.
 */
package com.syretor.android.ad.loader.admob;

import android.content.Context;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;

import com.syretor.android.ad.loader.AdLoader;
import com.syretor.android.ad.loader.AdLoaderConfig;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class AdMobAdLoader extends AdLoader<AdmobConfigImpl>{

    /**
     * Kept here because load reads it directly rather than receiving it from the base class.
     */
    private AdLoaderConfig zoneConfig;

    public AdMobAdLoader(Context context, AdmobConfigImpl source, AdLoaderConfig zoneConfig) {
        super(context, source, zoneConfig);
        this.zoneConfig = zoneConfig;
        // The ads library is initialized with the zone's app id each time a loader is constructed.
        MobileAds.initialize(getContext(), zoneConfig.appId);
    }

    @Override
    public void load() {
        log("admob ad load");
        if (isDestroyed()) {
            log("ad loader is destroyed, skip load");
            return;
        }
        // Called on the main thread, startLoad runs on a new thread; called on any other thread,
        // it runs in place.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    startLoad(zoneConfig);
                }
            }).start();
        } else {
            startLoad(zoneConfig);
        }
    }

    private void startLoad(AdLoaderConfig zoneConfig) {
        log("admob ad load start");
        // zoneId is used as the unit id passed to the builder, and an empty one fails the load at
        // once.
        String appId = zoneConfig.zoneId;
        if (TextUtils.isEmpty(appId)) {
            log("ad load failed: zone id is empty");
            notifyLoadFailed();
            return;
        }
        // Admob is not loaded on Asus devices.
        if(Build.MANUFACTURER.toLowerCase().contains("asus")) {
            log("ad load failed: asus not load admob");
            notifyLoadFailed();
            return;
        }
        com.google.android.gms.ads.AdLoader.Builder builder = new com.google.android.gms.ads.AdLoader.Builder(getContext(), appId);
        AdMobLoadListener adMobLoadListener = new AdMobLoadListener(this);
        // One listener serves as both the native-ad callback and the ad listener, so load results
        // and clicks reach the same AdMobAd.
        com.google.android.gms.ads.AdLoader ad = builder.forUnifiedNativeAd(adMobLoadListener)
                .withAdListener(adMobLoadListener)
                .build();
        ad.loadAd(new AdRequest.Builder().build());
        log("admob ad load..");
    }

    /**
     * Left empty because loading goes through the overridden load.
     */
    @Override
    protected void doLoad(AdmobConfigImpl adSource, AdLoaderConfig zoneConfig) {
    }

    private class AdMobLoadListener extends AdListener implements UnifiedNativeAd.OnUnifiedNativeAdLoadedListener {

        private final AdLoader adLoader;
        private AdMobAd ad;

        AdMobLoadListener(AdLoader adLoader) {
            this.adLoader = adLoader;
            this.ad = null;
        }

        private void notifyResult() {
            if (ad == null) {
                notifyLoadFailed();
            } else {
                notifyLoaded(ad);
            }
        }

        @Override
        public void onAdOpened() {
            // no impl
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            log("ad load failed: errorCode=%d", errorCode);
            notifyLoadFailed();
        }

        @Override
        public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {
            // The wrapper inherits this loader's auto-hide setting, and a null ad is reported as a
            // failed load.
            this.ad = (nativeAd == null ? null : new AdMobAd(adLoader, nativeAd, isAutoHide()));
            notifyResult();
        }

        @Override
        public void onAdClicked() {
            super.onAdClicked();
            // Clicks that arrive before an ad was wrapped are dropped.
            if (ad != null) {
                notifyClicked(ad);
                ad.onClick();
            }
        }

    }

}
