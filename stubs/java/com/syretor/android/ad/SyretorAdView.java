package com.syretor.android.ad;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for the ad SDK's native ad view (see Ad): a plain frame. No ad is ever loaded, so there
 * is nothing to bind into it.
 */
public class SyretorAdView extends FrameLayout {
    public SyretorAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageWidth(int width) {
    }

    public void setAd(Ad ad) {
    }

    public void displayTitle(int viewId) {
    }

    public void displayDescription(int viewId) {
    }

    public void displayCallToAction(int viewId) {
    }

    public void displayImage(int imageId, int mediaId, int width, int height, int adtMediaId) {
    }

    public void displayAdChoicesIcon(int viewId) {
    }

    public void registerView() {
    }

    public void onShow() {
    }
}
