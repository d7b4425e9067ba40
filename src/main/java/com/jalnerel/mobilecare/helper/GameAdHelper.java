/*
 * Lazily creates one shared helper that starts the PlayAds SDK and registers itself as its
 * listener. It then copies the result of each cache request into GameBoosterConfig: onCached sets
 * the game-ad flag to true and onError sets it to false.
 */
package com.jalnerel.mobilecare.helper;

import com.applift.playads.PlayAds;
import com.applift.playads.api.PlayAdsListener;
import com.applift.playads.api.PlayAdsPromo;
import com.applift.playads.api.PlayAdsType;
import com.jalnerel.mobilecare.dao.GameBoosterConfig;
import com.jalnerel.mobilecare.util.ApplicationUtil;
import com.jalnerel.mobilecare.util.Logger;

public class GameAdHelper implements PlayAdsListener {
	private static GameAdHelper mInstance = null;
	private static final Object syncObj = new Object();
	private GameBoosterConfig gbConfig = new GameBoosterConfig();

	private GameAdHelper() {
		PlayAds.init(ApplicationUtil.getAppContext(), 0,
				"YOUR_PLAYADS_APP_SECRET");

		// Listen for callbacks
		PlayAds.addListener(this);

	}

	/**
	 * The first call runs the constructor, which does the SDK init and listener registration;
	 * later calls return the same object.
	 */
	public static GameAdHelper getInstance() {
		if (mInstance == null) {
			synchronized (syncObj) {
				if (mInstance == null) {
					mInstance = new GameAdHelper();
				}
			}
		}
		return mInstance;
	}
	
	/**
	 * Returns at once; the result comes later through onCached or onError.
	 */
	public void requestAd(){
		 PlayAds.cache();
	}

	@Override
	public void onCached(PlayAdsType type) {
		Logger.d("ad cached");
		gbConfig.setGameAd(true);
	}

	@Override
	public void onError(Exception exception) {
		Logger.d("ad error");
		gbConfig.setGameAd(false);
	}

	/**
	 * Shown, tapped and closed events leave the game-ad flag unchanged.
	 */
	@Override
	public void onShown(PlayAdsType type) {
		
	}

	@Override
	public void onTapped(PlayAdsPromo promo) {
		
	}

	@Override
	public void onClosed(PlayAdsType type) {
		
	}
}
