/*
 * Adapts a native ad from the ad library to the IONewsAd interface, passing registration,
 * unregistration, texts, image URLs, layout flags, type, ad object and call-to-action through to
 * the wrapped INativeAd. IONewsAd members with no counterpart on the wrapped ad return null or 0,
 * or do nothing.
 */
package com.cmcm.newssdk.combined;

import android.view.View;

import com.cmcm.ads.api.INativeAd;
import com.cmcm.newssdk.ad.IONewsAd;
import com.cmcm.newssdk.ad.IONewsAdClick;

import java.util.List;
import java.util.Map;

/**
 * 把原生广告包装成 IONewsAd
 */
public class ONewsAd implements IONewsAd {
    /**
     * Only the three layout flag methods check it for null; every other delegating method calls it
     * directly.
     */
    private INativeAd mINativeAd;

	public ONewsAd(INativeAd iNativeAd){
		mINativeAd = iNativeAd;
	}


	@Override
	public void registerViewForInteraction(View adContent) {
		mINativeAd.registerViewForInteraction(adContent);
	}

	/**
	 * The extra report params go to the wrapped ad's own parameterised registration.
	 */
	@Override
	public void registerViewForInteraction_withExtraReportParams(View adContent, Map<String, String> params) {
	   mINativeAd.registerViewForInteractionWithParams(adContent, params);
		
	}

	@Override
	public void unRegisterViewForInteraction() {

		mINativeAd.unregisterView();
		
	}

	/**
	 * Mid, position id, placement id, ext params and the click listener getter all return null
	 * from this wrapper.
	 */
	@Override
	public String getAdMid() {
		return null;
	}

	@Override
	public String getAdPosId() {
		return null;
	}

	@Override
	public CharSequence getAdTitle() {
		return mINativeAd.getAdTitle();
	}

	@Override
	public String getAdCoverImageUrl() {
		return mINativeAd.getAdCoverImageUrl();
	}

	@Override
	public String getAdIconImageUrl() {
		return mINativeAd.getAdIconImageUrl();
	}

	/**
	 * Each of the three layout flags is false when no ad is wrapped.
	 */
	@Override
	public boolean isAdBig() {
		return mINativeAd != null ? mINativeAd.isAdBig() : false;
	}

	@Override
	public boolean isAdSmall() {
		return mINativeAd != null ? mINativeAd.isAdSmall() : false;
	}

	@Override
	public boolean isAdThree() {
		return mINativeAd != null ? mINativeAd.isAdThree() : false;
	}

	@Override
	public String getAdBody() {
		return mINativeAd.getAdBody();
	}


	@Override
	public Map<String, String> getExtParamsc() {
		return null;
	}


	@Override
	public boolean isDownLoadApp() {
		return mINativeAd.isDownloadApp();
	}

	@Override
	public String getPlancementId() {
		return null;
	}

	@Override
	public int getAdAppShowType() {
		return 0;
	}


	@Override
	public List<String> getExtPics() {
		return mINativeAd.getExtPics();
	}

	/**
	 * Replaces the wrapped ad's click listener with one that calls the given callback without
	 * passing the ad; getAdOnClickListener still returns null afterwards.
	 */
	@Override
	public void setAdOnClickListener(final IONewsAdClick adOnClickListener) {
		mINativeAd.setAdOnClickListener(new INativeAd.AdClickListener(){
			@Override
			public void onAdClick(INativeAd ad) {
				adOnClickListener.onAdClick();
			}
		});
	}

	/**
	 * The params are discarded, so getExtParamsc keeps returning null.
	 */
	@Override
	public void setExtparams(Map<String, String> params) {
	}

	@Override
	public int getResourceIconResId() {
		return 0;
	}


	@Override
	public String adType() {
		return mINativeAd.getAdTypeName();
	}

	@Override
	public Object getAdObject() {
		return mINativeAd.getAdObject();
	}

	/**
	 * Ignored; getAdCallToAction always reads the wrapped ad's own value.
	 */
	@Override
	public void setAdCallToAction(String adCallToAction) {
		
	}


	@Override
	public String getAdCallToAction() {
		return mINativeAd.getAdCallToAction();
	}


	@Override
	public IONewsAdClick getAdOnClickListener() {
		return null;
	}	
}
