package com.jalnerel.mobilecare.clean.result.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.jalnerel.mobilecare.ads.manager.AdManager;
import com.jalnerel.mobilecare.ads.model.AdInfo;
import com.jalnerel.mobilecare.ads.view.AdViewBinder;

/**
 * A banner ad slot of the clean result list: hidden until its ad loads, then filled with it. With
 * the ad stand-ins (ads/manager/AdManager) no ad loads, so the slot stays hidden.
 */
public class BannerAdItem {

    public void attach(final Activity activity, LinearLayout container, AdManager adManager) {
        final FrameLayout slot = new FrameLayout(activity);
        slot.setVisibility(View.GONE);
        container.addView(slot);
        adManager.loadAd(new AdManager.AdCallback() {

            @Override
            public void onAdLoaded(AdInfo adInfo) {
                slot.setVisibility(View.VISIBLE);
                AdViewBinder.bind(activity, adInfo, slot, ViewGroup.LayoutParams.MATCH_PARENT);
            }

            @Override
            public void onAdFailed() {
            }
        }, false);
    }
}
