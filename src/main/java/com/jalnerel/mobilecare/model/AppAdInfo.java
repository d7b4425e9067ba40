package com.jalnerel.mobilecare.model;

import android.text.TextUtils;

/**
 * The ad SDKs found in one app: their names joined by '#', in the order they were found.
 */
public class AppAdInfo {

    public String mRawAdInfo = "";

    public void addRawInfo(String adSdkName) {
        mRawAdInfo = TextUtils.isEmpty(mRawAdInfo) ? adSdkName : mRawAdInfo + "#" + adSdkName;
    }
}
