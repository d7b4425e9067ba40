package com.jalnerel.mobilecare.model;

import android.text.TextUtils;

/**
 * The ad SDKs found in one app: their names joined by '#', in the order they were found.
 */
public class AppAdInfo {

    public String mRawAdInfo = "";

    public AppAdInfo() {
    }

    /**
     * Keeps the raw string of the ad engine's finding for one app.
     */
    public AppAdInfo(AdInfo found) {
        mRawAdInfo = found.mRawAdInfo;
    }

    public void addRawInfo(String adSdkName) {
        mRawAdInfo = TextUtils.isEmpty(mRawAdInfo) ? adSdkName : mRawAdInfo + "#" + adSdkName;
    }
}
