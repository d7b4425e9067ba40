package com.jalnerel.mobilecare.clean.result.view;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.jalnerel.mobilecare.ads.AdListener;
import com.jalnerel.mobilecare.ads.manager.AdManager;
import com.jalnerel.mobilecare.ads.model.AdInfo;

import java.util.List;

/**
 * A native ad slot of the clean result list: hidden until an ad fills it. Each slot is handed to
 * the listener; the last one (allAdded) asks for the ads of all, which come back to the listener.
 * With the ad stand-ins (ads/manager/AdManager) no ad loads, so the slots stay hidden.
 */
public class NativeAdItem {

    public void attach(Activity activity, LinearLayout container, boolean allAdded, final ResultAdListener listener, AdManager adManager) {
        FrameLayout slot = new FrameLayout(activity);
        slot.setVisibility(View.GONE);
        container.addView(slot);
        listener.onAdViewAdded(slot);
        if (allAdded) {
            adManager.loadAds(new AdListener() {

                @Override
                public void onAdsLoaded(List<AdInfo> ads) {
                    listener.onAdsLoaded(ads);
                }

                @Override
                public void onAdFailed() {
                }

                @Override
                public void onAdCompleted(AdInfo ad) {
                }
            }, false);
        }
    }
}
