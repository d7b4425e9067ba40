/*
 * Decides whether an app carries ads, first from AdCache verdicts and, only on a cache miss, by
 * scanning its dex through AdEngine. The new verdict is then recorded in the cache. init must run
 * before isMatch; clean flushes the cache to disk and releases the native handle.
 */
package com.jalnerel.mobilecare.engine;

import com.jalnerel.mobilecare.model.ScanItem;

public class AdFilter extends BasePrivacyAdvisorFilter {
	public AdEngine mEngine;
	public AdCache mAdCache;
	
	public AdFilter(String[] privacyCategorys, String[] privacyDescs) {
		super(privacyCategorys, privacyDescs);
	}

	@Override
	public boolean init() {
		super.init();
		mParent.setChildEnumType("app_ad_enum");
		mHolder.mName = mParent.getItemName();
		
		mAdCache = new AdCache();
		mAdCache.load();
		
		mEngine = new AdEngine();
		return mEngine.init();
	}

	@Override
	public boolean isMatch(ScanItem appItem) {
		boolean bResult = false;
		// Cleared first so info from the previous app never leaks into this app's result.
		mEngine.adInfoList.clear();
		
		if(mAdCache.matchIgnore(appItem))
			return bResult;
		if(mAdCache.matchData(appItem)) {
			bResult = true;
			mEngine.adInfoList.mRawAdInfo = mAdCache.mRawAdInfo;
			return bResult;
		}
		// Only a cache miss pays for the dex scan. Its result is stored so the next scan of the
		// same package version is served from the cache.
		bResult = mEngine.isAdApp(appItem);
		if(bResult) {
			mAdCache.addData(appItem, mEngine.adInfoList.mRawAdInfo);
		} else {
			mAdCache.addIgnore(appItem);
		}
		
		return bResult;
	}

	@Override
	public void clean() {
		mAdCache.clean();
		mEngine.clean();
	}

}
