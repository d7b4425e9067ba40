/*
 * Handles the native ad SDK's load results for the controller. Loaded campaigns are stored under
 * the shared lock. They are merged at once if the item filter has already stored the ad positions;
 * otherwise ShowAdRunnable merges them later. When the ad count stored at request time is
 * non-zero, a preload follows both a success and an error.
 */
package com.jalnerel.mobilecare.helper;

import com.jalnerel.mobilecare.util.Logger;
import com.mobvista.msdk.out.Campaign;
import com.mobvista.msdk.out.MvNativeHandler;

import java.util.List;

class NativeAdLoadListener2 implements MvNativeHandler.NativeAdListener {

    final PromotionAdController owner;
    final int preloadOnFail;

    NativeAdLoadListener2(PromotionAdController owner, int preloadOnFail) {
        this.owner = owner;
        this.preloadOnFail = preloadOnFail;
    }

    @Override
    public void onAdLoaded(List<Campaign> campaigns) {
        Logger.logError("加载广告耗时：" + (System.currentTimeMillis() - owner.requestTime)
                + " 得到广告数：" + campaigns.size());
        if (campaigns != null && campaigns.size() > 0) {
            if (!owner.activity.isFinishing()) {
                synchronized (owner.lock) {
                    owner.campaigns = campaigns;
                    // A null preloadIndexes means the item list has not been filtered yet, so the
                    // campaigns wait for ShowAdRunnable.
                    if (owner.preloadIndexes != null)
                        owner.showCampaigns();
                }
            }
        }

        // A non-zero count triggers the preload after a successful load as well.
        if (preloadOnFail != 0) {
            owner.preloadAds();
        }
    }


    @Override
    public void onAdLoadError(String errorMsg) {
        Logger.logTaggedError("", "onAdLoadError");
        if (preloadOnFail != 0) {
            owner.preloadAds();
        }
    }

    @Override public void onAdClick(Campaign campaign) {
        Logger.logTaggedError("", "");
    }
}
