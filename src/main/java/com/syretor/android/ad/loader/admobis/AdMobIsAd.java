/*
 * Wraps a loaded interstitial in the shared Ad type and shows the interstitial when the ad is
 * shown, but only once it has finished loading.
 */
package com.syretor.android.ad.loader.admobis;

import android.view.View;

import com.syretor.android.ad.Ad;
import com.syretor.android.ad.loader.AdLoader;
import com.google.android.gms.ads.InterstitialAd;

public class AdMobIsAd extends Ad {
    private InterstitialAd interstitial;
    protected AdMobIsAd(InterstitialAd interstitial, AdLoader adLoader, boolean auto) {
        super(adLoader, auto);
        this.interstitial = interstitial;
    }

    @Override
    public void onShow() {
        super.onShow();
        if (null != interstitial && interstitial.isLoaded()) {
            interstitial.show();
        }
    }

    @Override
    public void registerView(View adView) {
        // There is no inline content, so the view handed in is hidden.
        adView.setVisibility(View.GONE);
    }
}
