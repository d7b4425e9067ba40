package com.jalnerel.mobilecare.ad.model;

/** One loaded ad, as AdLoader.show draws it. */
public class AdItem {
}
