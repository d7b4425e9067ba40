package com.syretor.android.ad.loader.mopub;

import com.syretor.android.ad.Ad;

/** Stand-in for the ad SDK's MoPub ad (see Ad): never loaded here. */
public class MoPubAd extends Ad {
}
