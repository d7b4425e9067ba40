/*
 * Singleton ad source for the news list page. For the PEGASI model it can hold two
 * FeedListAdManagers, one for the main position id and an optional one for a second id used while
 * lock-screen news is enabled in NewsSdk. getINativeAd picks a manager by that SDK-wide flag and
 * either hands out a cached ad wrapped as ONewsAd, recording the raw ad in a static list, or
 * starts a load on that same manager. Each manager has its own listener, which reports
 * availability and forwards clicks with the matching position id; destory unregisters every
 * recorded ad and drops the singleton.
 */
package com.cmcm.newssdk.combined;

import android.content.Context;
import android.support.annotation.NonNull;

import com.cmcm.ads.api.INativeAd;
import com.cmcm.adsdk.nativead.FeedListAdManager;
import com.cmcm.newssdk.NewsSdk;
import com.cmcm.newssdk.NewsUISdk;
import com.cmcm.newssdk.ad.INativeAdSource;
import com.cmcm.newssdk.ad.IONewsAd;
import com.cmcm.newssdk.onews.model.ONewsScenario;
import com.cmcm.newssdk.onews.sdk.SdkTestMode;
import com.cmcm.newssdk.report.ListPageAdEvent;

import java.util.ArrayList;
import java.util.List;

public class NewsListPageAdAdapter implements INativeAdSource {

    private Context mContext;

    private static NewsListPageAdAdapter sInstance = null;

    /**
     * Set when an initialized instance is constructed; read by getPosId, getINativeAd and both
     * click listeners.
     */
    private static PagesInfo info;

    private boolean initialized = false;

    /**
     * The second manager stays null when the second position id is 0 or less.
     */
    private FeedListAdManager mFeedListAdManager, mSecondFeedListAdManager;

    //锁屏打开时候，需要改变此值
    private boolean ScreenLockEnable = false;

    /**
     * Every ad handed out since creation or the last destory; destory sets it to null and
     * getINativeAd recreates it.
     */
    private static List<INativeAd> mAdList = new ArrayList<INativeAd>();

    /**
     * Each manager is built only for the PEGASI model with its own id above 0, and both use the
     * same threshold; initialization needs the main manager, so a setup with only a second id
     * stays uninitialized.
     */
    private NewsListPageAdAdapter(Context context, PagesInfo Info, Object objExtra){
        if ( Model.AdModel.PEGASI == Info.getmAdModel()){ //pegasimAdModel
            if (Info.getmPosId() > 0) {
                mFeedListAdManager = new FeedListAdManager(context, String.valueOf(Info.getmPosId()), Info.getmTheshold());
                mFeedListAdManager.setPreloadEnabled(false);
                mFeedListAdManager.setAdListener(mAdListener);
            }
            //息屏新闻使用的第二个广告位
            if (Info.getmSecondPosId() > 0) {
                mSecondFeedListAdManager = new FeedListAdManager(context, String.valueOf(Info.getmSecondPosId()), Info.getmTheshold());
                mSecondFeedListAdManager.setPreloadEnabled(false);
                mSecondFeedListAdManager.setAdListener(mScreenLockAdListener);
            }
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
     * The first call's context and PagesInfo fix the configuration; while an instance exists,
     * later arguments are ignored.
     */
    public static NewsListPageAdAdapter getInstance(Context context, PagesInfo Info, Object objExtra){
        if (sInstance == null) {
            synchronized (NewsListPageAdAdapter.class) {
                if (sInstance == null) {
                    sInstance = new NewsListPageAdAdapter(context, Info, objExtra);
                }
            }
        }
        return sInstance;
    }

    /**
     * Returns 0 until an initialized instance has stored its info.
     */
    public static int getPosId() {
        return info != null ? info.getmPosId() : 0;
    }

    //锁屏打开时候，需要改变此值
    public void setScreenLockEnable(boolean ScreenLockEnable){
        // Only stores the flag; getINativeAd and the click listener read
        // NewsSdk.INSTANCE.isScreenLockEnable() rather than this field.
        this.ScreenLockEnable = ScreenLockEnable;
    }



    /**
     * A null scenario marks a preload request and changes only the log line. The result is null
     * when uninitialized, when nothing is cached, or in lock-screen mode without a second manager;
     * for example, lock screen on with second id 0 gives null and starts no load.
     */
    @Override
    public IONewsAd getINativeAd(ONewsScenario scenario) {
        IONewsAd iNativeAd = null;
        if (initialized) {
            if (scenario == null) {
                SdkTestMode.log("NewsListPageAdAdapter", "list to preLoad get INativeAd");
            } else {
                SdkTestMode.log("NewsListPageAdAdapter", "list to get INativeAd");
            }
            if ( Model.AdModel.PEGASI == info.getmAdModel()){ //pegasimAdModel
                INativeAd destAd = null;
                //是否息屏新闻已经打开
                if (!NewsSdk.INSTANCE.isScreenLockEnable()) {

                    destAd = mFeedListAdManager.getAd(false);

                } else {
                    if (mSecondFeedListAdManager != null) {
                        destAd = mSecondFeedListAdManager.getAd(false);
                    }

                }

                if (destAd != null) {
                    // Needed because destory sets the static list to null.
                    if (mAdList == null) {
                        mAdList = new ArrayList<INativeAd>();
                    }
                    mAdList.add(destAd);
                    iNativeAd = transform(destAd);
                } else {
                    // The load goes to the same manager that was asked, so a later call in the
                    // same lock-screen state can find the ad.
                    if (!NewsSdk.INSTANCE.isScreenLockEnable()) {

                        mFeedListAdManager.loadAds();

                    } else {
                        if (mSecondFeedListAdManager != null) {
                            mSecondFeedListAdManager.loadAds();
                        }

                    }

                }

            }

        }
        return iNativeAd;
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
     * Listener of the main manager; on click the reported position id follows the lock-screen flag
     * at click time, not the manager that served the ad.
     */
    private FeedListAdManager.AdListener mAdListener = new FeedListAdManager.AdListener() {
        @Override
        public void onAdsAvailable() {
            // 统计
            ListPageAdEvent mAllEvent = new ListPageAdEvent();
            mAllEvent.setAvailable(true);
            mAllEvent.report();
            SdkTestMode.log("NewsListPageAdAdapter", " onAdsAvailable " + "====================");

        }

        @Override
        public void onAdClick(INativeAd ad) {
            if (NewsSdk.INSTANCE.getOnAdClickListener() != null) {
                NewsSdk.INSTANCE.getOnAdClickListener().OnAdClicked(ad);
            }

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
     * Listener of the second manager; clicks are always reported with the second position id.
     */
    private FeedListAdManager.AdListener mScreenLockAdListener = new FeedListAdManager.AdListener() {
        @Override
        public void onAdsAvailable() {
            // 统计
            ListPageAdEvent mAllEvent = new ListPageAdEvent();
            mAllEvent.setAvailable(true);
            mAllEvent.report();
            SdkTestMode.log("NewsListPageAdAdapter", " Second onAdsAvailable " + "====================");

        }

        @Override
        public void onAdClick(INativeAd ad) {
            if (NewsSdk.INSTANCE.getOnAdClickListener() != null) {
                NewsSdk.INSTANCE.getOnAdClickListener().OnAdClicked(ad);
            }

            if (NewsUISdk.INSTANCE.getNewsItemListener() != null) {
                IONewsAd iNativeAd = new ONewsAd(ad);
                //息屏新闻点击这层回调
                NewsUISdk.INSTANCE.getNewsItemListener().onAdClicked(iNativeAd, info.getmSecondPosId());

            }

        }
    };


}
