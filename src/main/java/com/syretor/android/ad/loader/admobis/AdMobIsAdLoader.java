/*
 * Loads an interstitial for a zone. doLoad checks the unit and app ids, creates a fresh
 * InterstitialAd with a listener and starts its request. The listener wraps the loaded
 * interstitial in an AdMobIsAd, reports success or failure to the base loader and forwards clicks
 * to the wrapped ad.
 */
package com.syretor.android.ad.loader.admobis;

import android.content.Context;
import android.text.TextUtils;

import com.syretor.android.ad.loader.AdLoader;
import com.syretor.android.ad.loader.AdLoaderConfig;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

public class AdMobIsAdLoader extends AdLoader<AdmobIsConfigImpl> {
    /**
     * Replaced on every doLoad; onAdLoaded wraps whichever instance the field holds when it fires.
     */
    private InterstitialAd interstitial;

    public AdMobIsAdLoader(Context context, AdmobIsConfigImpl impl, AdLoaderConfig zoneConfig) {
        super(context, impl, zoneConfig);
        // The ads library is initialized with the zone's app id on each construction.
        MobileAds.initialize(getContext(), zoneConfig.appId);
    }

    @Override
    protected void doLoad(AdmobIsConfigImpl adConfig, AdLoaderConfig zoneConfig) {
        log("admobIS ad load start");
        final String unitId = zoneConfig.zoneId;
        final String appId = zoneConfig.appId;
        // Both ids are required, and if either is empty the load fails without creating a request.
        if (TextUtils.isEmpty(unitId)|| TextUtils.isEmpty(appId)) {
            log("ad load failed: zone id is empty");
            notifyLoadFailed();
            return;
        }
        interstitial = new InterstitialAd(getContext());
        interstitial.setAdListener(new AdMobIsLoadListener(this));
        interstitial.setAdUnitId(unitId);
        interstitial.loadAd(new AdRequest.Builder().build());
    }

    private class AdMobIsLoadListener extends AdListener  {
        private final AdLoader adLoader;
        private AdMobIsAd ad;

        AdMobIsLoadListener(AdLoader adLoader) {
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
        public void onAdClosed() {
            // no impl
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            log("ad load failed: errorCode=%d", errorCode);
            notifyLoadFailed();
        }

        @Override
        public void onAdLeftApplication() {
            // no impl
        }

        @Override
        public void onAdOpened() {
            // no impl
        }

        @Override
        public void onAdLoaded() {
            // Auto-hide is always off for interstitial wrappers. Because ad is never null here,
            // notifyResult always reports success.
            ad = new AdMobIsAd(interstitial, adLoader, false);
            notifyResult();
        }

        @Override
        public void onAdClicked() {
            super.onAdClicked();
            // Clicks that come before onAdLoaded are ignored.
            if (ad != null) {
                notifyClicked(ad);
                ad.onClick();
            }
        }
    }
}
