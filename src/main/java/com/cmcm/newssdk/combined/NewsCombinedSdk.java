/*
 * Enum singleton that sets up the combined news SDK. init passes the credentials to CMAdManager
 * and enables its logging in test mode. It then builds the ad adapter for each page description,
 * in list order.
 */
package com.cmcm.newssdk.combined;

import android.content.Context;

import com.cmcm.adsdk.CMAdManager;
import com.cmcm.newssdk.ad.NativeAdProvider;
import com.cmcm.newssdk.ad.ONewsAds;
import com.cmcm.newssdk.ad.iAdProvider;
import com.cmcm.newssdk.onews.sdk.SdkTestMode;

import java.util.List;

/**
 * 新sdk 混合入口类.单例
 */
public enum NewsCombinedSdk {

    INSTANCE;

    /**
     * 初始化SDK
     *
     *
     * @param context
     * @param gameId
     * @param secretKey
     * @param listPagesInfo
     */
    public void init(Context context, String gameId, String secretKey, List<PagesInfo> listPagesInfo, Object adInfo) {
        // Runs before any page adapter is built, with the third argument fixed to false.
        CMAdManager.a(context, gameId, false, secretKey);
        if (SdkTestMode.enabled) {
            SdkTestMode.log("NewsCombinedSdk", "CMAdManager.enableLog()");
            CMAdManager.enableLog();
        }
        for (PagesInfo pageInfo : listPagesInfo) {
            initNewPages(context, pageInfo,adInfo);
        }
    }

    /**
     * Dispatches on the page model. List pages become the ONewsAds provider, and the two detail
     * models each register a new adapter with NativeAdProvider. External pages only trigger
     * getInstance, and any other model is ignored.
     */
    private void initNewPages(Context context, PagesInfo pagesInfo, Object adInfo) {

        // 初始化列表页
        if (pagesInfo.mPagesModel == Model.PagesModel.LIST) {
            ONewsAds.getInstance().setProvider(NewsListPageAdAdapter.getInstance(context, pagesInfo, adInfo));
        }

        //初始化详情页
        else if (pagesInfo.mPagesModel == Model.PagesModel.DETAILS) {
            iAdProvider newsDetailPageAdAdapter = new NewsDetailPageAdAdapter(context, pagesInfo, adInfo);
            NativeAdProvider.getInstance().init(newsDetailPageAdAdapter);
        }

        // 初始化第二种详情页相关广告
        else if (pagesInfo.mPagesModel == Model.PagesModel.DETAILS_SMALL) {
            iAdProvider newsDetailPageSmallAdAdapter = new NewsDetailPageSmallAdAdapter(context, pagesInfo, adInfo);
            NativeAdProvider.getInstance().init(newsDetailPageSmallAdAdapter);
        }

        //初始化后台load页广告
        else if (pagesInfo.mPagesModel == Model.PagesModel.EXTERNAL) {
            NewsExtenalAdAdapter.getInstance(context, pagesInfo, adInfo);
        }
    }

}
