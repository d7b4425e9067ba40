package com.jalnerel.mobilecare.clean.result.view;

import android.view.ViewGroup;

import com.jalnerel.mobilecare.ads.model.AdInfo;

import java.util.List;

/**
 * The clean result screen's native ad slots: each card hands in its (hidden) slot, and the ads
 * loaded for them come back in one list, in slot order.
 */
public interface ResultAdListener {

    void onAdsLoaded(List<AdInfo> ads);

    void onAdViewAdded(ViewGroup adView);
}
