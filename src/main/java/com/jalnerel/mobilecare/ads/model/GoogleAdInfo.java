package com.jalnerel.mobilecare.ads.model;

import android.graphics.drawable.Drawable;

import com.google.android.gms.ads.formats.NativeAd;

import java.util.List;

/**
 * One Google native ad: an app-install ad or a content ad, with its texts and images.
 */
public class GoogleAdInfo {
    private final NativeAd nativeAd;
    private final boolean appInstallAd;
    private final String headline;
    private final String body;
    private final String callToAction;
    private final Drawable iconDrawable;
    private final List<NativeAd.Image> images;

    public GoogleAdInfo(NativeAd nativeAd, boolean appInstallAd, String headline, String body,
            String callToAction, Drawable iconDrawable, List<NativeAd.Image> images) {
        this.nativeAd = nativeAd;
        this.appInstallAd = appInstallAd;
        this.headline = headline;
        this.body = body;
        this.callToAction = callToAction;
        this.iconDrawable = iconDrawable;
        this.images = images;
    }

    public NativeAd getNativeAd() {
        return nativeAd;
    }

    public boolean isAppInstallAd() {
        return appInstallAd;
    }

    public String getHeadline() {
        return headline;
    }

    public String getBody() {
        return body;
    }

    public String getCallToAction() {
        return callToAction;
    }

    public Drawable getIconDrawable() {
        return iconDrawable;
    }

    public List<NativeAd.Image> getImages() {
        return images;
    }
}
