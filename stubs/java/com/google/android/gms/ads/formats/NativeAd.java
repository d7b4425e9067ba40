/*
 * Stand-in for Google Mobile Ads' NativeAd (play-services-ads, not served here). Ad services are
 * not rebuilt: no ad is ever loaded, so this only carries the members the app calls.
 */
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

public abstract class NativeAd {

    /** One image of a native ad. */
    public abstract static class Image {
        public abstract Drawable getDrawable();
    }
}
