package com.jalnerel.mobilecare.ads;

import com.jalnerel.mobilecare.ads.model.AdInfo;

import java.util.List;

/**
 * Told how a request for a page of ads ended (activity/ShuffleAdActivity): the ads loaded, none
 * could be had, or a shown ad is done with.
 */
public interface AdListener {

    void onAdsLoaded(List<AdInfo> ads);

    void onAdFailed();

    void onAdCompleted(AdInfo ad);
}
