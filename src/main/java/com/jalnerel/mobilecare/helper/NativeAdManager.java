/*
 * Holds a single app-wide native ad. start checks the network, starts the service and loads an ad
 * only when canShowAd allows it. The load listener and the image task then fill campaign and
 * adImage, which views read through getAdImage, registerAdView and getAdChoicesView. release drops
 * this state and the instance, so the next getInstance starts fresh.
 */
package com.jalnerel.mobilecare.helper;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.facebook.ads.AdChoicesView;
import com.facebook.ads.NativeAd;
import com.jalnerel.mobilecare.MobileCare;
import com.jalnerel.mobilecare.service.MobileCareService;
import com.jalnerel.mobilecare.storage.AccountPreferences;
import com.jalnerel.mobilecare.storage.PromotionConfigPrefs;
import com.jalnerel.mobilecare.storage.PromotionPrefs;
import com.jalnerel.mobilecare.util.NetworkUtil;
import com.mobvista.msdk.out.Campaign;
import com.mobvista.msdk.out.MvNativeHandler;

import java.util.Map;

public class NativeAdManager {

	private static NativeAdManager instance;

	private MvNativeHandler nativeHandler;
	Campaign campaign;
	/**
	 * Written by the download thread, so it stays null until the image arrives; callers must allow
	 * for that.
	 */
	Drawable adImage = null;
	Thread imageThread;

	private NativeAdManager() {
	}

	public static NativeAdManager getInstance() {
		if (instance == null) {
			instance = new NativeAdManager();
		}
		return instance;
	}

	public Drawable getAdImage() {
		return adImage;
	}

	public boolean canShowAd() {
		// Ads are considered only for non-pro accounts or code type 3, and then only if the
		// promotion config allows ads and the promotion flag is visible.
		if (!AccountChecker2.getInstance().isPro()
				|| AccountPreferences.getInstance().getCodeType() == 3) {
			PromotionConfigPrefs prefs = new PromotionConfigPrefs();
			if (prefs.isAdCanUse()
					&& PromotionPrefs.getInstance()
							.isFifthPromotionVisible()) {
				return true;
			}
		}
		return false;
	}

	public void start(Context context) {
		if (NetworkUtil.isNetworkAvailable()) {
			// The service is started whenever the network is up, even if no ad is loaded.
			context.startService(new Intent(context, MobileCareService.class));
			if (canShowAd()) {
				loadNativeAd(context);
			}
		}
	}

	/**
	 * Load AD
	 */
	private void loadNativeAd(Context context) {
		Map<String, Object> properties = MvNativeHandler
				.getNativeProperties("32");
		properties.put("facebook_placementid", "YOUR_FACEBOOK_PLACEMENT_ID");
		nativeHandler = new MvNativeHandler(properties, context);
		nativeHandler.setAdListener(new NativeAdLoadListener(this, context));
		nativeHandler.setTrackingListener(new NativeAdTrackingListener(this));
		nativeHandler.load();
	}

	public void registerAdView(View view) {
		if (nativeHandler != null) {
			// campaign stays null until the first load succeeds.
			nativeHandler.registerView(view, campaign);
		}
	}

	public AdChoicesView getAdChoicesView() {
		// Only campaigns of type 3 get a choices view; any other type, or no campaign yet, gives
		// null.
		if (campaign != null && campaign.getType() == 3) {
			return new AdChoicesView(MobileCare.getInstance(),
					(NativeAd) campaign.getNativead(), true);
		}
		return null;
	}

	public void release() {
		adImage = null;
		imageThread = null;
		if (nativeHandler != null) {
			nativeHandler.release();
		}
		// Clearing the instance means any caller still holding the old reference keeps a released
		// manager.
		instance = null;
	}
}
