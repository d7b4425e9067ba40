/*
 * Initialises the Google Mobile Ads SDK with the app id stored under key "1" of the config's mapps
 * map, logging instead of throwing on failure.
 */
package com.norlanex.mdt.imp;

import android.content.Context;

import com.norlanex.mdt.sdk.bean.ShellConfig;
import com.norlanex.mdt.sdk.util.ADLogger;
import com.google.android.gms.ads.MobileAds;

public class AdmobUtil {
    public static void setupAdmob(Context context, ShellConfig config) {
        try {
            // A null config throws here and is caught and logged below.
            MobileAds.initialize(context, (String) config.getMapps().get("1"));
            ADLogger.d("init admob");
        } catch (Exception e) {
            ADLogger.d("admob seup error", e);
        }
    }
}
