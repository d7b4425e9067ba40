/*
 * Lazily creates one process-wide adapter that pulls native ads for an external host from a single
 * FeedListAdManager with preloading turned off. getInstance builds it from the first arguments it
 * receives and returns that same object afterwards. getINativeAd, or the static getExternalAd,
 * takes one cached ad and records it in a static list, or starts a load when none is ready; when
 * ads arrive the host is told through NewsUISdk's external ad listener. destory unregisters every
 * recorded ad and drops the singleton, so the next getInstance builds a new one.
 */
package com.cmcm.newssdk.combined;

import android.content.Context;
import android.support.annotation.NonNull;

import com.cmcm.ads.api.INativeAd;
import com.cmcm.adsdk.nativead.FeedListAdManager;
import com.cmcm.newssdk.NewsSdk;
import com.cmcm.newssdk.NewsUISdk;
import com.cmcm.newssdk.ad.IONewsAd;
import com.cmcm.newssdk.onews.sdk.SdkTestMode;
import com.cmcm.newssdk.report.ListPageAdEvent;

import java.util.ArrayList;
import java.util.List;

public class NewsExtenalAdAdapter {

    private Context mContext;

    private static NewsExtenalAdAdapter sInstance = null;

    private static PagesInfo info;

    private boolean initialized = false;

    private FeedListAdManager mFeedListAdManager;

    /**
     * Every ad handed out since creation or the last destory; destory sets it to null and
     * getINativeAd recreates it.
     */
    private static List<INativeAd> mAdList = new ArrayList<INativeAd>();

    /**
     * The manager is created only for the PEGASI model with a position id above 0, and the
     * instance is initialized only if the threshold is also above 0.
     */
    private NewsExtenalAdAdapter(Context context, PagesInfo Info, Object objExtra){
        if ( Model.AdModel.PEGASI == Info.getmAdModel() && Info.getmPosId() > 0){ //pegasimAdModel
            mFeedListAdManager = new FeedListAdManager(context, String.valueOf(Info.getmPosId()), Info.getmTheshold());
            mFeedListAdManager.setPreloadEnabled(false);
            mFeedListAdManager.setAdListener(mAdListener);
        }
        if (mFeedListAdManager != null && Info.getmTheshold() > 0) {
            initialized = true;
            info = Info;
            mContext = context;
        } else {
            initialized = false;
        }
    }

    /**
     * While an instance exists, the context and PagesInfo of later calls are ignored.
     */
    public static NewsExtenalAdAdapter getInstance(Context context, PagesInfo Info, Object objExtra){
        if (sInstance == null) {
            synchronized (NewsExtenalAdAdapter.class) {
                if (sInstance == null) {
                    sInstance = new NewsExtenalAdAdapter(context, Info, objExtra);
                }
            }
        }
        return sInstance;
    }

    /**
     * Returns null when uninitialized or when nothing is cached; in the second case a load starts,
     * and onAdsAvailable then tells the host to ask again.
     */
    public INativeAd getINativeAd() {
        INativeAd destAd = null;
        if (initialized) {
            if ( Model.AdModel.PEGASI == info.getmAdModel()){ //pegasimAdModel
                destAd = mFeedListAdManager.getAd(false);
                if (destAd != null) {
                    // Needed because destory sets the static list to null.
                    if (mAdList == null) {
                        mAdList = new ArrayList<INativeAd>();
                    }
                    mAdList.add(destAd);
                } else {
                    mFeedListAdManager.loadAds();
                }
            }

        }
        return destAd;
    }

    private IONewsAd transform(@NonNull INativeAd ad) {
        return new ONewsAd(ad);
    }

    /**
     * Unregisters the view of each recorded ad, clears and nulls the list, then drops the
     * singleton.
     */
    public static void destory() {
        if (mAdList != null) {
            for (INativeAd ad : mAdList) {
                ad.unregisterView();
            }
            mAdList.clear();
            mAdList = null;
        }
        sInstance = null;
    }


    /**
     * Reports an availability event, then notifies the host's external ad listener, if one is set,
     * so it can call getExternalAd.
     */
    private FeedListAdManager.AdListener mAdListener = new FeedListAdManager.AdListener() {
        @Override
        public void onAdsAvailable() {
            // 统计
            ListPageAdEvent mAllEvent = new ListPageAdEvent();
            mAllEvent.setAvailable(true);
            mAllEvent.report();
            SdkTestMode.log("NewsListPageAdAdapter", " onAdsAvailable " + "====================");
            NewsUISdk.NewsExternalAdListener newsExternalAdListener = NewsUISdk.INSTANCE.getNewsExternalAdListener();
            if (newsExternalAdListener != null) {
                newsExternalAdListener.onAdsAvailable();
            }
        }

        @Override
        public void onAdClick(INativeAd ad) {
            if (NewsSdk.INSTANCE.getOnAdClickListener() != null) {
                NewsSdk.INSTANCE.getOnAdClickListener().OnAdClicked(ad);
            }

            // The position id reported depends on the lock-screen flag at click time: the first id
            // when it is off, the second when it is on, although this one manager served the ad.
            if (NewsUISdk.INSTANCE.getNewsItemListener() != null) {
                IONewsAd iNativeAd = new ONewsAd(ad);
                //是否息屏新闻已经打开
                if (!NewsSdk.INSTANCE.isScreenLockEnable()) {
                    NewsUISdk.INSTANCE.getNewsItemListener().onAdClicked(iNativeAd, info.getmPosId());

                } else {
                    //息屏新闻使用第二个广告位
                    NewsUISdk.INSTANCE.getNewsItemListener().onAdClicked(iNativeAd, info.getmSecondPosId());

                }
            }

        }
    };


    /**
     * Returns null until getInstance has been called and again after destory.
     */
    public static INativeAd getExternalAd() {
        INativeAd ad = null;
        if (sInstance != null) {
            ad = sInstance.getINativeAd();
        }
        return ad;
    }
}
