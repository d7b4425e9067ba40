package com.jalnerel.mobilecare.clean.result.view;

import android.view.View;

import com.jalnerel.mobilecare.ad.model.AdItem;

import java.util.List;

/** A screen that loaded ads are handed to (the lock-screen charging panel). */
public interface AdViewHost {
    void addAds(List<AdItem> adItems);

    void setView(View view);
}
