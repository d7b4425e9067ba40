package com.syretor.android.ad;

/**
 * Stand-in for the ad SDK's loaded ad (the SDK is not served and its networks can't be reached):
 * no load ever brings one back.
 */
public class Ad {
}
