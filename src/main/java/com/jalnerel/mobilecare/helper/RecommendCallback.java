/*
 * Receives recommendation lists from AppRecommendLoader and the country code whenever
 * RecommendLoadThread sees it change.
 */
package com.jalnerel.mobilecare.helper;

import com.jalnerel.mobilecare.model.AppRecommendInfo;

import java.util.List;

public interface RecommendCallback {
	void onRecommendsLoaded(int type, boolean isLoaded, List<AppRecommendInfo> recommends, 
			boolean fromNetwork);
	
	void onTextLoaded(String response);
}
