/*
 * Loads the recommended-app list for the base loader. It downloads the remote list only when the
 * server copy is newer than the stored last-modified date, parses the JSON with Gson and keeps the
 * entries that match the given country. The overrides give the base loader two cache files under
 * its base directory, a bundled raw resource, a download step and a parse step.
 */
package com.jalnerel.mobilecare.helper;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.config.UrlConfig;
import com.jalnerel.mobilecare.dao.MobileCareConfig;
import com.jalnerel.mobilecare.model.AppRecommendInfo;
import com.jalnerel.mobilecare.model.ApplistConfigInfo;
import com.jalnerel.mobilecare.util.StrUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AppRecommendAMCAppLoadHelper extends BaseAppLoadHelper {

    private final String APP_LIST_CACHE;
    private final String APP_ICON_CACHE;

    public AppRecommendAMCAppLoadHelper(Context context, OnLoadListener listener) {
        super(context, listener);
        String basePath = getBaseDir();
        // Both paths are fixed once in the constructor, and the cache getters below just hand them
        // back.
        APP_LIST_CACHE = basePath + File.separator + "amc_app_list_cache";
        APP_ICON_CACHE = basePath + File.separator + "amc_app_icon_cache";
    }

    @Override
    protected int getLoadAppType() {
        return 1;
    }

    @Override
    protected boolean needCountry() {
        return true;
    }

    @Override
    protected String getListCachePath() {
        return APP_LIST_CACHE;
    }

    @Override
    protected String getIconCachePath() {
        return APP_ICON_CACHE;
    }

    @Override
    protected int getRawId() {
        return R.raw.apprecommand;
    }

    @Override
    protected String downloadAppList(String country) throws Exception {
        // Stays null when the server reports success but sends no content, so the caller gets null
        // rather than an empty string when nothing new arrived.
        String content = null;

        MobileCareConfig config = MobileCareConfig.getInstance();
        long localLastModifyDate = config.getAppRcLastModifyDate();
        DownloadResult downloadResult = checkAndDownloadFile(UrlConfig.getAppRecommandUrl(), localLastModifyDate, false);
        if (downloadResult.isSuccess) {
            if (!StrUtil.isEmpty(downloadResult.content)) {
                // The stored date moves forward only after non-empty content arrives, so an empty
                // download leaves the next call checking against the old date.
                config.setAppRcLastModifyDate(downloadResult.serverLastModifyDate);
                checkAndSaveNewData(content = downloadResult.content);
            }
        } else {
            // A failed download comes back as an exception carrying the download error message,
            // not as a null result.
            throw new IllegalStateException(downloadResult.errorMsg);
        }
        return content;
    }

    @Override
    protected List<AppRecommendInfo> parseAppList(String content, String country) {
        List<AppRecommendInfo> result = null;
        // Any parse error, including empty content, is logged, and the method then returns null
        // rather than an empty list.
        try {
            ApplistConfigInfo data = parseAMCData(content);
            result = categoryAMCAppsByCountry(data, country);
        } catch (Exception e) {
            write2Log(e);
        }
        return result;
    }

    private List<AppRecommendInfo> categoryAMCAppsByCountry(ApplistConfigInfo config,
                                                            String country) {
        List<AppRecommendInfo> list = new ArrayList<>();
        if (null != config && !isEmpty(config.app_list)) {
            for (ApplistConfigInfo.ConfigAppInfo appInfo : config.app_list) {
                // An entry is kept when its local or the country mentions all. Otherwise an empty
                // country keeps only entries with an empty local, and a non-empty country keeps
                // entries whose local is empty or contains the country, ignoring case. Example:
                // country "us" keeps local "US,CA" and local "" but drops "FR"; an empty country
                // drops "US,CA".
                if (containsIgnoreCase(appInfo.local, "all")
                        || containsIgnoreCase(country, "all")
                        || (TextUtils.isEmpty(country)
                        ? TextUtils.isEmpty(appInfo.local)
                        : (TextUtils.isEmpty(appInfo.local) || containsIgnoreCase(appInfo.local, country)))) {
                    list.add(new AppRecommendInfo(appInfo));
                }
            }
        }
        return list;
    }

    private ApplistConfigInfo parseAMCData(String config) throws Exception {
        if (StrUtil.isEmpty(config)) {
            throw new IllegalStateException("parseListFile: parameter(config) is empty");
        }
        // ResultExclusion tells Gson to skip any field that carries the Dontexpose annotation.
        Gson gson = new GsonBuilder().setExclusionStrategies(new ResultExclusion()).create();
        return gson.fromJson(config, ApplistConfigInfo.class);
    }

    public class ResultExclusion implements ExclusionStrategy {

        @Override
        public boolean shouldSkipField(FieldAttributes f) {
            return f.getAnnotation(Dontexpose.class) != null;
        }

        @Override
        public boolean shouldSkipClass(Class<?> clazz) {
            return false;
        }
    }

    public @interface Dontexpose {

    }

}
