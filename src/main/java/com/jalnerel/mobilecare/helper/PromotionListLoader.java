/*
 * Loads the promotion configuration for AppRecommendLoader. fetchText downloads it for the current
 * language, falls back to English, stores the last-modified time and passes the text to
 * saveIfChanged. parseRecommends then reads it with Gson into AppRecommendInfo records and stores
 * the Facebook ad and weekly report switches. The remaining overrides supply the recommend type,
 * the cache resource, cache paths under the files directory and a load check that always says yes.
 */
package com.jalnerel.mobilecare.helper;

import android.content.Context;

import com.google.gson.GsonBuilder;
import com.jalnerel.mobilecare.config.UrlConfig;
import com.jalnerel.mobilecare.model.AppRecommendInfo;
import com.jalnerel.mobilecare.model.PromotionInfo;
import com.jalnerel.mobilecare.storage.LanguageSettings;
import com.jalnerel.mobilecare.storage.PromotionConfigPrefs;
import com.jalnerel.mobilecare.util.Logger;
import com.jalnerel.mobilecare.util.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PromotionListLoader extends AppRecommendLoader {
    private PromotionConfigPrefs settingsStore = new PromotionConfigPrefs();
    private final String cacheListPath;
    private final String cacheIconPath;

    public PromotionListLoader(Context context, RecommendCallback callback) {
        super(context, callback);
        String dir = this.getFilesDirPath();
        // Both cache paths derive from getFilesDirPath and are resolved once, in the constructor.
        this.cacheListPath = dir + File.separator + "promotion_list_cache";
        this.cacheIconPath = dir + File.separator + "promotion_icon_cache";
    }

    @Override
    protected boolean shouldLoad() {
        // Always true, so this override never asks to skip a load.
        return true;
    }

    @Override
    protected int getRecommendType() {
        return 3;
    }

    @Override
    protected String fetchText(String country) {
        long lastUpdateTime = this.settingsStore.getLastUpdateTime();
        String url = this.buildUrl(false);
        // The stored last-update time is sent with both the current-language attempt and the
        // English fallback.
        RecommendResult result = this.fetchRemote(url, lastUpdateTime, false);
        // When the current-language URL fails, the "_en" URL is tried once.
        if(!result.success) {
            // 当前语言的配置获取失败时，使用英文配置
            result = this.fetchRemote(this.buildUrl(true), lastUpdateTime, false);
        }

        // When both attempts fail, this throws with the second attempt's error message, so the
        // caller sees an exception instead of null.
        if(!result.success) {
            throw new IllegalStateException(result.errorMessage);
        }

        String text = null;
        // A successful but empty body returns null and leaves the stored time and saved text
        // unchanged. Only a non-empty body moves the last-update time to the response's
        // last-modified value.
        if(StringUtils.isEmpty(result.text)) {
            Logger.logInfo("download content is null");
        }else {
            Logger.logInfo("save datas");
            this.settingsStore.setLastUpdateTime(result.lastModified);
            this.saveIfChanged(result.text);
            text = result.text;
        }

        return text;
    }

    @Override
    protected List<AppRecommendInfo> parseRecommends(String json, String country) {
        Logger.logInfo("parseAppList");
        ArrayList<AppRecommendInfo> resultList = new ArrayList<>();
        // Any failure, including an empty input from parsePromotionInfo, gives an empty list
        // rather than an exception.
        try {
            PromotionInfo bean = this.parsePromotionInfo(json);
            if(bean== null)
                return resultList;
            List<PromotionInfo.PromotionList> datalist = bean.config_list;
            // An empty config list returns before the switches are stored, so their previous
            // values stay.
            if(isEmpty(datalist)) {
                return resultList;
            }


            // The switches are stored before the records are built. If the loop then throws, the
            // catch returns the records added so far, with the switches already saved.
            settingsStore.setFacebookAdStatus(bean.facebook_ad_switch);
            settingsStore.setWeeklyReportStatus(bean.weekly_report_switch);
            Logger.logInfo("facebook_ad_switch: " + bean.facebook_ad_switch);
            Logger.logInfo("weekly_report_switch: " + bean.weekly_report_switch);
            for(PromotionInfo.PromotionList item : datalist) {
                resultList.add(new AppRecommendInfo(item));
            }

            Logger.logInfo("promotion config size: " + resultList.size());
            return resultList;
        }catch(Exception e){
            e.printStackTrace();
            this.logException(e);
            return resultList;
        }
    }

    @Override
    protected int getCacheResId() {
        return 2131099664;
    }

    @Override
    protected String getCachePath() {
        return this.cacheListPath;
    }

    @Override
    protected String getCacheDir() {
        return this.cacheIconPath;
    }

    /**
     * With usedefaultLang false, the suffix is the part of the language after the first hyphen;
     * for example, "zh-CN" gives "_CN". A language without a hyphen makes split("-")[1] throw, and
     * that exception leaves fetchText.
     */
    private String buildUrl(boolean usedefaultLang) {

        String url;
        if(usedefaultLang) {
            url = UrlConfig.getOthersPromotionConfigUrl() + "_en";
        }else {
            String language = LanguageSettings.getInstance().getLanguage();
            url= UrlConfig.getOthersPromotionConfigUrl() +"_"+ language.split("-")[1];
        }
        Logger.logInfo("url: " + url);
        return url;
    }

    private PromotionInfo parsePromotionInfo(String json) {
        // Empty input throws IllegalStateException, which parseRecommends catches and turns into
        // an empty list.
        if(StringUtils.isEmpty(json)) {
            throw new IllegalStateException("parseListFile: parameter(config) is empty");
        }else {
            // A new Gson is built on every call with GsonExclusionStrategy, so fields marked
            // ExcludeFromGson are left unset when reading.
            return new GsonBuilder().setExclusionStrategies(new GsonExclusionStrategy(this)).create()
                    .fromJson(json, PromotionInfo.class);
        }

    }

}
