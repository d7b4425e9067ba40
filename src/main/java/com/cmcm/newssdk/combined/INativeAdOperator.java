/*
 * Contract for fetching one ad and for loading a count of ads, each per channel id and ad model.
 */
package com.cmcm.newssdk.combined;

import com.cmcm.a.a.a;

/**
 * NativeAd Operator
 */
public interface INativeAdOperator {

	public a getINativeAd(int adChannelId,
			Model.AdModel adtype);

	public void loadAd(int adChannelId, int count,
                       Model.AdModel adtype);
}
