/*
 * Handles the native ad for TaskKillerActivity. A loaded campaign makes the ad container visible
 * and is bound into nativeAdView. An error or an empty list removes the ad header from the item
 * list. Each load result, success or error, then preloads the next ad.
 */
package com.jalnerel.mobilecare.activity;

import com.jalnerel.mobilecare.util.Logger;
import com.mobvista.msdk.out.Campaign;
import com.mobvista.msdk.out.MvNativeHandler;

import java.util.List;

class NativeAdListener implements MvNativeHandler.NativeAdListener
{
    final TaskKillerActivity activity;

    NativeAdListener(TaskKillerActivity taskkilleractivity)
    {
        activity = taskkilleractivity;
    }

    public void onAdClick(Campaign campaign)
    {
        Logger.logTaggedError("", "onAdClick");
    }

    public void onAdLoadError(String s)
    {
        Logger.logTaggedError("", "onAdLoadError");
        // The header is dropped so no empty ad slot stays above the items.
        activity.itemList.removeHeaderView(activity.nativeAdView);
        activity.preloadAd();
    }

    public void onAdLoaded(List<Campaign> list)
    {
        if (list != null && list.size() > 0)
        {
            Campaign campaign = list.get(0);
            // A null first campaign neither shows nor removes the header.
            if (campaign != null)
            {
                activity.adContainer.setVisibility(0);
                activity.bindAdView(activity.nativeAdView, campaign);
            }
        } else
        {
            activity.itemList.removeHeaderView(activity.nativeAdView);
        }
        activity.preloadAd();
    }
}
