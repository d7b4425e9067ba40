/*
 * Initialises Unity Ads with the id stored under key "3" of the config's mapps map.
 */
package com.norlanex.mdt.imp;

import android.app.Activity;

import com.norlanex.mdt.sdk.bean.ShellConfig;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.mediation.IUnityAdsExtendedListener;

public class UnityUtil {
    /**
     * Needs an Activity, unlike the other setup helpers. Nothing here catches exceptions, so a
     * null config throws a NullPointerException to the caller.
     */
    public static void setupUnity(Activity ctx, ShellConfig config) {
        // Every listener callback is empty, so readiness, start, finish, click and error events
        // are ignored here.
        UnityAds.initialize(ctx, (String) config.getMapps().get("3"), new IUnityAdsExtendedListener() {
            public void onUnityAdsReady(String s) {
            }

            public void onUnityAdsStart(String s) {
            }

            public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {
            }

            public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {
            }

            public void onUnityAdsPlacementStateChanged(String s, UnityAds.PlacementState placementState, UnityAds.PlacementState placementState1) {
            }

            public void onUnityAdsClick(String s) {
            }
        });
    }
}
