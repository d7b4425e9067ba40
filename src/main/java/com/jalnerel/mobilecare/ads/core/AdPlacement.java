package com.jalnerel.mobilecare.ads.core;

/** The screens that ask AdLoader for an ad. */
public enum AdPlacement {
    CHARGE_PAGE,
    NEW_RESULT_NATIVE
}
