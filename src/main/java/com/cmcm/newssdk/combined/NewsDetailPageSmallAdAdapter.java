/*
 * Supplies a small native ad for a news detail page from a FeedListAdManager when the configured
 * ad model is PEGASI, wraps it as an ONewsAd and appends the rendered view plus a divider to a
 * caller's LinearLayout. The constructor decides whether the instance is initialized, and loadAd,
 * appendSmallAdView and unregisterView return early when it is not. PagesInfo sits in a static
 * field shared by every instance, with a class-locked count of initialized instances so that
 * finalize clears it only when the last one goes. Clicks on an appended ad go to the SDK-wide
 * click listener and the UI news item listener.
 */
package com.cmcm.newssdk.combined;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.cmcm.ads.api.INativeAd;
import com.cmcm.adsdk.nativead.FeedListAdManager;
import com.cmcm.newssdk.NewsSdk;
import com.cmcm.newssdk.NewsUISdk;
import com.cmcm.newssdk.R;
import com.cmcm.newssdk.ad.IONewsAd;
import com.cmcm.newssdk.ad.IONewsAdClick;
import com.cmcm.newssdk.ad.NativeAdProvider;
import com.cmcm.newssdk.ad.iAdProvider;
import com.cmcm.newssdk.onews.sdk.SdkTestMode;
import com.cmcm.newssdk.report.DetailPageAdEvent;

import java.util.Map;

public class NewsDetailPageSmallAdAdapter extends iAdProvider{

	private Context mContext;

	/**
	 * Shared by all instances: each initialized constructor overwrites it, so the latest
	 * initialized adapter's settings drive loadAd, appendSmallAdView and click reports of every
	 * instance.
	 */
	private static PagesInfo info;

	/**
	 * Count of initialized instances still alive, raised in the constructor and lowered in
	 * finalize, both under the class lock.
	 */
	private static int sInitializedCount = 0;

	/**
	 * True only when a PEGASI manager was created and the threshold is above 0; every public
	 * operation checks it first.
	 */
	private boolean initialized = false;
	
	private FeedListAdManager mFeedListAdManager;
	
	
	/**
	 * pegasi 广告
	 */
    private INativeAd mAd;
    
    
	/**
	 * pegasi 原子广告
	 */
    private  IONewsAd mOperatorSmallAd;
    
	private IONewsAdClick mIONewsAdClickListener;
	
	/**
	 * With any model other than PEGASI, or a threshold of 0 or less, the instance stays
	 * uninitialized, leaves the static info and count untouched and keeps mContext null.
	 */
	public NewsDetailPageSmallAdAdapter(Context context, PagesInfo Info ,Object objExtra){
		if ( Model.AdModel.PEGASI == Info.getmAdModel()){ //pegasimAdModel
			mFeedListAdManager = new FeedListAdManager(context, String.valueOf(Info.getmPosId()), Info.getmTheshold());
			// mAdListener is a field initializer, which Java runs before this constructor body, so
			// it is already set here.
			mFeedListAdManager.setAdListener(mAdListener);
		} 
		if (mFeedListAdManager !=null && Info.getmTheshold() > 0) {
			initialized = true;
			// Taking the class lock pairs the info write with the counter, so finalize sees a
			// count that matches the stored info.
			synchronized (NewsDetailPageSmallAdAdapter.class) {
				info = Info;
				sInitializedCount++;
			}
			mContext = context;
			} else {
			    initialized = false;
			}
	}

	


    
	/**
	 * Availability is reported as a detail page event; clicks are not handled here but by
	 * mPegasiAdOnClickListener, which appendSmallAdView attaches to each ad.
	 */
	private FeedListAdManager.AdListener mAdListener = new FeedListAdManager.AdListener() {
        @Override
        public void onAdsAvailable() {
            // 统计
            DetailPageAdEvent mAllEvent = new DetailPageAdEvent();
            mAllEvent.setAvailable(true);
            mAllEvent.report();
        	SdkTestMode.log("NewsDetailPageAdAdapter", " onAdLoaded " + "====================");
            
        }

        @Override
        public void onAdClick(INativeAd ad) {
            
        }
    };	
    
   	/**
   	 * Only starts a fetch on the manager; the result is signalled later through
   	 * mAdListener.onAdsAvailable.
   	 */
   	public void loadAd() {
   		if (!initialized){
   			SdkTestMode.log("NewsDetailPageAdAdapter", " loadAd enter, but not Initialized");
   			return;
   		}
   		SdkTestMode.log("NewsDetailPageAdAdapter", " NewsDetailPageAdAdapter preLoad");
		if ( Model.AdModel.PEGASI == info.getmAdModel()){ //pegasimAdModel
			mFeedListAdManager.loadAds();
		} 
	}
   	
   	/**
   	 * Returns 0 before any initialized adapter exists and after the last one has been finalized.
   	 */
   	public static int getPosId() {
   		return info != null ? info.getmPosId() : 0;
	}
   	
	
	/**
	 * The container argument is not read; the wrapper and mAd are released and set to null, so a
	 * second call does nothing.
	 */
	public void unregisterView(RelativeLayout mSmallAdContainer) {
		if (!initialized){
			return;
		}
  		if ( mOperatorSmallAd != null ) {
  			mOperatorSmallAd.unRegisterViewForInteraction();
  			mOperatorSmallAd = null;
  		}
  			
  		if (mAd != null) {
	    	  mAd.unregisterView();
	    	  mAd = null;
		}
		
	}
	  

	/**
	 * 把小图广告添加到容器中
	 */
	@Override
    public void appendSmallAdView(LinearLayout mSmallAdContainer,Map<String, String> params){
   		if (!initialized){
   			SdkTestMode.log("NewsDetailPageAdAdapter", " appendAdView enter, but not Initialized");
   			return;
   		}
   		
   		SdkTestMode.log("NewsDetailPageAdAdapter", " NewsDetailPageAdAdapter appendAdView");
   		// Cleared first so that, when no ad is cached, no wrapper from an earlier call reaches the
   		// view step below.
   		mOperatorSmallAd = null;
   		INativeAd destAd = null;
		// 填充 pegasi广告
		
		if ( Model.AdModel.PEGASI == info.getmAdModel()){
				destAd = mFeedListAdManager.getAd(false); 
		        // With nothing cached, a load is started and nothing is appended on this call; a
		        // later call can pick up the loaded ad.
		        if (destAd == null) {
				    mFeedListAdManager.loadAds();
		        } else {
			      	mOperatorSmallAd = new ONewsAd(destAd);
		        }
			    SdkTestMode.log("NewsDetailPageAdAdapter", "destAd is null ="+destAd);

	   	}
		if (mOperatorSmallAd!=null) {
			    		
					// The view is built from the wrapper's icon URL, title and body; the title
					// must be non-null because toString is called on it.
					View adDSPView = NativeAdProvider.getInstance().createSmallAd(mOperatorSmallAd, mOperatorSmallAd.getAdIconImageUrl(), mOperatorSmallAd.getAdTitle().toString(), mOperatorSmallAd.getAdBody(), 0);
				    SdkTestMode.log("NewsDetailPageAdAdapter", "registerViewForInteraction_withExtraReportParams, params =" + params);

                    // Registration is done on the raw ad with the caller's report params, and the
                    // impression and click listeners are attached to that same ad.
                    if ( Model.AdModel.PEGASI == info.mAdModel && destAd != null){
                	 destAd.registerViewForInteractionWithParams(adDSPView, params);
                     destAd.setImpressionListener(mPegasiAdOnImpressionListener);
                     destAd.setAdOnClickListener(mPegasiAdOnClickListener);
	  	            }

				     // Nothing is added when the container is null; otherwise the ad view, then a
				     // divider when the view exists, are added and the container tag is set to the
				     // current time in milliseconds.
				     if (mSmallAdContainer!=null){

					       mSmallAdContainer.addView(adDSPView );
                             
					       if ( adDSPView != null){
							   View view = View.inflate(NewsSdk.INSTANCE.getAppContext(), R.layout.onews_fragment_related_news_list_divider , null);
							   mSmallAdContainer.addView(view);
					       }
		                   // 记录广告视图添加的时间
		                   mSmallAdContainer.setTag(System.currentTimeMillis());
					} 		
					    
		}
		
	}

	/**
	 * Drops only the wrapper; no view is unregistered and the shared count is not touched.
	 */
	public void finalizeAD() {
		mOperatorSmallAd = null;
	}

	@Override
	public void finalize() throws Throwable {
		super.finalize();
		// Clears the static info shared by every instance once no initialized instance is left.
		if (initialized) {
			synchronized (NewsDetailPageSmallAdAdapter.class) {
				if (--sInitializedCount == 0) {
					info = null;
				}
			}
			// desotory calls finalize before the collector does; only the first call counts.
			initialized = false;
		}
		// These two references are dropped on every call, whether or not the instance was
		// initialized.
		mOperatorSmallAd = null;
		mFeedListAdManager = null;
	}

	// pegasi 广告点击回调
    private INativeAd.AdClickListener mPegasiAdOnClickListener = new INativeAd.AdClickListener() {
        // Ignored once the instance is no longer initialized; otherwise the SDK click listener
        // gets the raw ad and the UI item listener gets a new ONewsAd wrapper with the shared
        // info's position id.
        @Override
        public void onAdClick(INativeAd pegasiAd) {
        	if ( initialized ){
	            if (pegasiAd != null) {
	                if (NewsSdk.INSTANCE.getOnAdClickListener() != null) {
	                	NewsSdk.INSTANCE.getOnAdClickListener().OnAdClicked(pegasiAd);
	                }
	                
					if (NewsUISdk.INSTANCE.getNewsItemListener() != null) {
						IONewsAd ad = new ONewsAd(pegasiAd);
						NewsUISdk.INSTANCE.getNewsItemListener().onAdClicked(ad, info.getmPosId());
					}
	            }
        	}
        }
    };



    private INativeAd.ImpressionListener mPegasiAdOnImpressionListener = new INativeAd.ImpressionListener() {
        @Override
        public void onLoggingImpression() {
        	if ( !initialized || mAd == null){
        	}
        }
    };

}
