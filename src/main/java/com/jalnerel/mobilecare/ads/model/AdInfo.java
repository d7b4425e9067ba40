package com.jalnerel.mobilecare.ads.model;

/**
 * One loaded native ad: either a Facebook ad or a Google ad.
 */
public class AdInfo {
    private FacebookAdInfo facebookAd;
    private GoogleAdInfo googleAd;

    public AdInfo(FacebookAdInfo facebookAd) {
        this.facebookAd = facebookAd;
    }

    public AdInfo(GoogleAdInfo googleAd) {
        this.googleAd = googleAd;
    }

    public boolean isFacebookAd() {
        return facebookAd != null;
    }

    public FacebookAdInfo getFacebookAd() {
        return facebookAd;
    }

    public GoogleAdInfo getGoogleAd() {
        return googleAd;
    }
}
