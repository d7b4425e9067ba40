package com.jalnerel.mobilecare.ad.model;

import java.util.ArrayList;
import java.util.List;

/** The ads one request brought back. */
public class AdResult {
    private final List<AdItem> ads = new ArrayList<>();

    public List<AdItem> getAds() {
        return ads;
    }
}
