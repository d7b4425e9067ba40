/*
 * Runs one load cycle for an AppRecommendLoader off the calling thread. Cached recommendations are
 * reported first with fromNetwork false, then fetched ones with fromNetwork true.
 */
package com.jalnerel.mobilecare.helper;

import android.text.TextUtils;

import com.jalnerel.mobilecare.model.AppRecommendInfo;

import java.util.List;

class RecommendLoadThread extends Thread {
	final AppRecommendLoader loader;

	RecommendLoadThread(AppRecommendLoader loader) {
		super();
		this.loader = loader;
	}

	@Override
	public void run() {
		boolean hasLocal = false;
		// The country code is refreshed before the cache is parsed only when a cache file exists;
		// otherwise it is refreshed after the cached report, before fetching.
		if (loader.shouldLoad() && loader.hasCachedFile()) {
			String newCode = AppRecommendLoader.getCountryCode(loader.context);
			if (!TextUtils.equals(newCode, loader.country)) {
				loader.country = newCode;
				loader.callback.onTextLoaded(newCode);
			}

			hasLocal = true;
		}

		List<AppRecommendInfo> cachedAds = loader
				.parseCachedRecommends(loader.country);
		// isLoaded is false when parsing yields null.
		loader.notifyRecommends(loader.getRecommendType(), cachedAds != null,
				cachedAds, false);

		if (loader.shouldLoad() && !hasLocal) {
			// 没有本地缓存，也需要更新当前国家标识
			String newCode = AppRecommendLoader.getCountryCode(loader.context);
			if (!TextUtils.equals(newCode, loader.country)) {
				loader.country = newCode;
				loader.callback.onTextLoaded(newCode);
			}
		}
		
		List<AppRecommendInfo> recommends = loader.fetchRecommends(loader.country);
		loader.notifyRecommends(loader.getRecommendType(),
				recommends != null, recommends, true);
	}

}
