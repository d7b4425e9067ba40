/*
 * Receives ad load results. On success it keeps the first campaign on the manager and starts a
 * background thread to fetch that campaign's image. Load errors and clicks are ignored.
 */
package com.jalnerel.mobilecare.helper;

import android.content.Context;

import com.mobvista.msdk.out.Campaign;
import com.mobvista.msdk.out.MvNativeHandler;

import java.util.List;

class NativeAdLoadListener implements MvNativeHandler.NativeAdListener {
    final NativeAdManager manager;
    final Context context;

    NativeAdLoadListener(NativeAdManager manager, Context context) {
        this.manager = manager;
        this.context = context;
    }

    @Override
    public void onAdLoaded(List<Campaign> campaignList) {
        // A null or empty list leaves the previous campaign and image untouched.
        if (campaignList != null && !campaignList.isEmpty()) {
            manager.campaign = campaignList.get(0);
            manager.imageThread = new Thread(new ImageDownloadTask(this));
            // The thread is a daemon, so an unfinished download does not keep the VM alive.
            manager.imageThread.setDaemon(true);
            manager.imageThread.start();
        }
    }

    @Override
    public void onAdLoadError(String msg) {
    }

    @Override
    public void onAdClick(Campaign campaign) {
    }
}
