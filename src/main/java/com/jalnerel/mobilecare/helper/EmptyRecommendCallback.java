/*
 * No-op RecommendCallback that AppRecommendLoader falls back to when given none, so
 * notifyRecommends and RecommendLoadThread can call the callback without null checks.
 */
package com.jalnerel.mobilecare.helper;

import com.jalnerel.mobilecare.model.AppRecommendInfo;

import java.util.List;

class EmptyRecommendCallback implements RecommendCallback {
	final AppRecommendLoader loader;
	
	EmptyRecommendCallback(AppRecommendLoader loader) {
		this.loader = loader;
	}
	
	@Override
	public void onTextLoaded(String country) {}

	@Override
	public void onRecommendsLoaded(int type, boolean isLoaded,
			List<AppRecommendInfo> recommends, boolean fromNetwork) {}

}
