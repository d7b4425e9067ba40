/*
 * Serves native ads for the news detail page through a b instance, which is created only for the
 * pegasi ad model. The constructor creates it, registers mAdListener, and marks the adapter
 * initialized only if that happened and the threshold is positive; every public entry point
 * returns early otherwise. appendAdView and appendSmallAdView take an ad with a(false), build its
 * view through NativeAdProvider, add it to the caller's layout and attach the shared click and
 * impression listeners. unregisterView, finalizeAD and finalize release what the adapter holds,
 * and the static info is shared by all instances.
 */
package com.cmcm.newssdk.combined;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.cmcm.adsdk.e.b;
import com.cmcm.newssdk.NewsSdk;
import com.cmcm.newssdk.NewsUISdk;
import com.cmcm.newssdk.R;
import com.cmcm.newssdk.report.AdReporter;
import com.cmcm.newssdk.ad.IONewsAd;
import com.cmcm.newssdk.ad.IONewsAdClick;
import com.cmcm.newssdk.ad.NativeAdProvider;
import com.cmcm.newssdk.ad.iAdProvider;
import com.cmcm.newssdk.onews.sdk.SdkTestMode;

import java.util.Map;

public class NewsDetailPageAdAdapter extends iAdProvider {

    /**
     * Static, so the page info of the most recently initialized instance wins; finalize clears it
     * only if it still belongs to the instance being finalized.
     */
    private static PagesInfo info;

    // register to get response
    private b mFeedListAdManager;

    private Context mContext;

    private com.cmcm.a.a.a mAd;

    private IONewsAd mOperatorAd;

    private IONewsAd mOperatorSmallAd;

    private IONewsAdClick mIONewsAdClickListener;

    /**
     * Gates every public method and both listeners; false also means mContext and mInfo were never
     * stored.
     */
    private boolean initialized = false;

    private PagesInfo mInfo;

    public NewsDetailPageAdAdapter(Context context, PagesInfo info,Object adInfo) {

        // checkAd Model
        if (Model.AdModel.PEGASI == info.getmAdModel()) {
            // Field initializers run before the constructor body, so mAdListener already exists
            // when it is passed here.
            mFeedListAdManager = new b(context,
                    String.valueOf(info.getmPosId()), info.getmTheshold());
            mFeedListAdManager.a(mAdListener);
        }
        // A non-pegasi model leaves the manager null; that, or a threshold of 0 or less, leaves
        // the adapter uninitialized.
        if (mFeedListAdManager != null && info.getmTheshold() > 0) {
            initialized = true;
            NewsDetailPageAdAdapter.info = info;
            mInfo = info;
            mContext = context;
        } else {
            initialized = false;
        }
    }

    /**
     * load AD
     */
    public void loadAd() {
        if (initialized == false) {
            SdkTestMode.log("NewsDetailPageAdAdapter",
                    " loadAd enter, but not Initialized");
            return;
        }
        SdkTestMode.log("NewsDetailPageAdAdapter",
                " NewsDetailPageAdAdapter preLoad");
        if (Model.AdModel.PEGASI == info.getmAdModel()) {
            mFeedListAdManager.a();
        }
    }

    /**
     * Returns 0 when no instance has been initialized or when the last one has been finalized.
     */
    public static int getPosId() {
        if (info != null) {
            return info.getmPosId();
        }
        return 0;
    }

    @Override
    public com.cmcm.a.a.a appendAdView(final RelativeLayout parentViewLayout,
                        Map<String, String> bindViewIds) {
        if (initialized == false) {
            SdkTestMode.log("NewsDetailPageAdAdapter",
                    " appendAdView enter, but not Initialized");
            return null;
        }

        SdkTestMode.log("NewsDetailPageAdAdapter",
                " NewsDetailPageAdAdapter appendAdView");
        com.cmcm.a.a.a destAd = null;
        mOperatorAd = null;
        if (Model.AdModel.PEGASI == info.getmAdModel()) {
            // When a(false) yields nothing, a() is called (the same call loadAd makes), no view is
            // added, and the caller gets null.
            destAd = mFeedListAdManager.a(false);

            if (destAd == null) {
                mFeedListAdManager.a();
            } else {
                mOperatorAd = new ONewsAd(destAd);
            }
            SdkTestMode.log("NewsDetailPageAdAdapter", "destAd is null ="
                    + destAd);
        }
        if (mOperatorAd != null) {
            View nativeAdView = NativeAdProvider.getInstance()
                    .createDefaultAdView(mOperatorAd,
                            mOperatorAd.getAdCoverImageUrl(),
                            mOperatorAd.getAdTitle().toString(),
                            mOperatorAd.getAdBody());
            SdkTestMode.log("NewsDetailPageAdAdapter",
                    "registerViewForInteraction_withExtraReportParams, params ="
                            + bindViewIds);
            if (parentViewLayout != null) {
                parentViewLayout.addView(nativeAdView);
                // The tag records when an ad view was last added to this layout.
                parentViewLayout.setTag(System.currentTimeMillis());
            }
            if (Model.AdModel.PEGASI == info.mAdModel && destAd != null) {
                // For ads whose b() string contains "ab", the inflated ad view itself is
                // registered; other ads register the whole parent layout.
                if (destAd.b().contains("ab")) {
                    destAd.a(nativeAdView, bindViewIds);
                } else {
                    destAd.a(parentViewLayout, bindViewIds);
                }

                // Impression and click listeners are attached to each ad shown, so big and small
                // ads both report through the same pair.
                destAd.a(mPegasiAdOnImpressionListener);
                destAd.a(mPegasiAdOnClickListener);
            }
        }
        return destAd;
    }

    /**
     * 解除绑定
     *
     * @param parentViewLayout
     */
    public void unregisterView(RelativeLayout parentViewLayout) {
        // Does nothing before initialization. Otherwise it releases the current big-ad wrapper and
        // mAd, then nulls them so a repeat call skips them.
        if (initialized) {
            if (mOperatorAd != null) {
                mOperatorAd.unRegisterViewForInteraction();
                mOperatorAd = null;
            }
            if (mAd != null) {
                mAd.c();
                mAd = null;
            }
        }
    }

	@Override
	public void appendSmallAdView(final LinearLayout parentViewLayout,
			Map<String, String> bindViewIds) {
        if (initialized == false) {
            SdkTestMode.log("NewsDetailPageAdAdapter",
                    " appendAdView enter, but not Initialized");
            return;
        }
        SdkTestMode.log("NewsDetailPageAdAdapter",
                " NewsDetailPageAdAdapter appendAdView");
		com.cmcm.a.a.a destAd = null;
        mOperatorSmallAd = null;
        if (Model.AdModel.PEGASI == info.getmAdModel()) {
            // Draws from the same b instance as appendAdView.
            destAd = mFeedListAdManager.a(false);
            if (destAd == null) {
                mFeedListAdManager.a();
            } else {
                mOperatorSmallAd = new ONewsAd(destAd);
            }
            SdkTestMode.log("NewsDetailPageAdAdapter", "destAd is null ="
                    + destAd);
        }
        if (mOperatorSmallAd != null) {
            View nativeAdView = NativeAdProvider.getInstance()
                    .createSmallAd(mOperatorSmallAd,
                            mOperatorSmallAd.getAdCoverImageUrl(),
                            mOperatorSmallAd.getAdTitle().toString(),
                            mOperatorSmallAd.getAdBody(), 0);
            SdkTestMode.log("NewsDetailPageAdAdapter",
                    "registerViewForInteraction_withExtraReportParams, params ="
                            + bindViewIds);
            // Here the ad is registered on its own view, whatever its type, before that view is
            // added to the parent.
            if (Model.AdModel.PEGASI == info.mAdModel && destAd != null) {

                destAd.a(nativeAdView, bindViewIds);
                destAd.a(mPegasiAdOnImpressionListener);
                destAd.a(mPegasiAdOnClickListener);
            }
            if (parentViewLayout != null) {
                parentViewLayout.addView(nativeAdView);
                // Each small ad is followed by a list divider inflated from the app context.
                if (nativeAdView != null) {
                    parentViewLayout.addView(View.inflate(NewsSdk.INSTANCE.getAppContext(),
                            R.layout.onews_fragment_related_news_list_divider,
                            null));
                }
                parentViewLayout.setTag(System.currentTimeMillis());
            }
        }

	}

	/**
	 * Drops only the ad wrappers; the b instance, the listeners and the initialized flag stay, so
	 * the adapter can show ads again.
	 */
	public void finalizeAD() {
		mOperatorAd = null;
		mOperatorSmallAd = null;
	}

	@Override
	public void finalize() throws Throwable {

		super.finalize();
		// The identity check keeps this instance from wiping the static info of a newer adapter
		// that replaced it.
		if (mInfo != null && info == mInfo) {
			info = null;
		}
		mOperatorAd = null;
		mOperatorSmallAd = null;
		mFeedListAdManager = null;
	}


    /**
     * Forwards a click to the NewsSdk ad-click listener with the raw ad, and to the NewsUISdk item
     * listener with a fresh ONewsAd wrapper plus the static position id. Clicks before
     * initialization, or with a null ad, are ignored.
     */
    private com.cmcm.a.a.a.a_2 mPegasiAdOnClickListener = new com.cmcm.a.a.a.a_2() {
        @Override
        public void onAdClick(com.cmcm.a.a.a ad) {
            if(initialized == false || ad == null){

            }
            else {
                if (NewsSdk.INSTANCE.getOnAdClickListener() != null) {
                    NewsSdk.INSTANCE.getOnAdClickListener().OnAdClicked(ad);
                }
                if (NewsUISdk.INSTANCE.getNewsItemListener() != null) {
                    ONewsAd destAd = new ONewsAd(ad);
                    NewsUISdk.INSTANCE.getNewsItemListener().onAdClicked(destAd, info.getmPosId());
                }
            }
        }
    };

    /**
     * Only checks initialized and mAd; no action is taken on an impression.
     */
    private com.cmcm.a.a.a.c mPegasiAdOnImpressionListener = new com.cmcm.a.a.a.c() {
        @Override
        public void onLoggingImpression() {
            if(initialized == false) {

            }
            else {
                if (mAd != null) {

                }
            }
        }
    };

    /**
     * register pegasi callback
     */
    private b.a mAdListener = new b.a() {

        @Override
        public void onAdsAvailable() {
            // Each onAdsAvailable sends a new report marked as ad loaded.
            AdReporter adr = new AdReporter();
            adr.setAdLoaded(true);
            adr.report();
            SdkTestMode.log("NewsDetailPageAdAdapter", " onAdLoaded ====================");
        }

        // Clicks arriving through this listener are ignored; per-ad clicks go through
        // mPegasiAdOnClickListener instead.
        @Override
        public void onAdClick(com.cmcm.a.a.a ad) {

        }
    };
}
