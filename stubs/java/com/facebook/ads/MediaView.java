/*
 * Stand-in for the media view of Facebook's Audience Network SDK (com.facebook.ads): a plain frame
 * that keeps the ad and the autoplay choice it is given; no ad media can be had here.
 */
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {

    private NativeAd nativeAd;
    private boolean autoplay;

    public MediaView(Context context) {
        super(context);
    }

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNativeAd(NativeAd ad) {
        nativeAd = ad;
    }

    public void setAutoplay(boolean autoplay) {
        this.autoplay = autoplay;
    }
}
