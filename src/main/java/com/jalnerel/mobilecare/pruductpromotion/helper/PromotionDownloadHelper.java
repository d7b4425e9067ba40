/*
 * Loads a promotion list on a background thread and reports it to a PromotionCallback twice: first
 * from the local cache (or the bundled default list), then after a network attempt. Downloads use
 * a URL with a language suffix and fall back to the "en" suffix, and skip the body when the
 * server's Last-Modified time is not newer than the stored one. New content is written to the list
 * cache file and empties the icon cache directory. The country code is read from system settings
 * or fetched from the server, and a change is reported through onCountryChanged.
 */
package com.jalnerel.mobilecare.pruductpromotion.helper;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.android.volley.NetworkResponse;
import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.framework.api.ApiParamsRequest;
import com.jalnerel.mobilecare.api.BaseApiParamEntity;
import com.jalnerel.mobilecare.framework.model.AppRecommendInfo;
import com.jalnerel.mobilecare.framework.net.core.HttpEngine;
import com.jalnerel.mobilecare.util.DateUtil;
import com.jalnerel.mobilecare.framework.util.DebugLog;
import com.jalnerel.mobilecare.framework.util.FileUtils;
import com.jalnerel.mobilecare.framework.util.IoUtil;
import com.jalnerel.mobilecare.util.NetworkUtil;
import com.jalnerel.mobilecare.util.StringUtil;
import com.jalnerel.mobilecare.pruductpromotion.dao.PromotionDao2;
import com.jalnerel.mobilecare.pruductpromotion.model.CountryInfo;
import com.jalnerel.mobilecare.pruductpromotion.model.PromotionInfo;
import com.jalnerel.mobilecare.system.dao.SystemSettingsDao;

import app.config.AppConfig;
import locale.LocaleManager;
import network.NetworkRequester;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class PromotionDownloadHelper {
    /**
     * Resolved on the first write2Log call and then shared by every instance.
     */
    private static File logFile;
    protected Context context;
    /**
     * No-op callback put in place when the constructor gets null, so listener is never null when
     * notifyListener or onCountryChanged runs.
     */
    protected PromotionCallback emptyListener = new PromotionCallback() {
        @Override
        public void onPromotionsLoaded(int displayMode, boolean hasDatas, List<AppRecommendInfo> efter, boolean isLatest) {
        }

        @Override
        public void onCountryChanged(String newCountry) {
        }
    };
    private PromotionDao2 dao;
    protected PromotionCallback listener;
    private AppIconLoader iconLoader;
    protected final int timeoutMs = 10000;
    protected final String charset = "utf-8";
    /**
     * Last country reported to the listener; it starts null, so a refresh that gets null back
     * fires no change, while any non-null value fires once.
     */
    protected String country;
    /**
     * Both cache paths live under the app's private files directory; the icon directory is emptied
     * whenever a different list is saved.
     */
    private final String listCachePath;
    private final String iconCachePath;

    public interface PromotionCallback {
        void onPromotionsLoaded(int displayMode, boolean hasDatas, List<AppRecommendInfo> datas, boolean isLatest);

        void onCountryChanged(String newCountry);
    }

    /**
     * Keeps the application context rather than the given one, because the helper outlives callers
     * and uses it on a worker thread.
     */
    public PromotionDownloadHelper(Context context, PromotionCallback l) {
        DebugLog.i("TAG", "new PromotionDownloadHelper()");
        this.context = context.getApplicationContext();
        dao = new PromotionDao2();
        listCachePath = this.context.getFilesDir().getPath() + File.separator + "promotion_list_cache";
        iconCachePath = this.context.getFilesDir().getPath() + File.separator + "promotion_icon_cache";
        if (l == null) {
            listener = emptyListener;
        } else {
            listener = l;
        }

        DebugLog.i("TAG", "new AsyncAppIconLoader()");
        iconLoader = new AppIconLoader();
        DebugLog.i("TAG", "new PromotionDownloadHelper() end");
    }

    /**
     * @param context
     * @return country code
     */
    public static String getCountry(Context context) {
        // Locking on the class makes concurrent refresh threads wait for one lookup instead of
        // each calling the server. Only a non-empty result is stored, so a failed fetch (null) or
        // an empty country ("") is fetched again on the next call.
        synchronized (PromotionDownloadHelper.class) {
            String country = SystemSettingsDao.getInstance().getCountry();
            if (country == null) {
                country = fetchCountry();
                if (!TextUtils.isEmpty(country)) {
                    SystemSettingsDao.getInstance().setCountry(country);
                }
            }
            return country;
        }
    }

    /**
     * Returns "" when the server reports success without a country, and null when the request
     * fails or reports failure; getCountry stores neither.
     */
    private static String fetchCountry() {
        ApiParamsRequest request = new ApiParamsRequest(50000);
        BaseApiParamEntity paramEntity = new BaseApiParamEntity();
        paramEntity.setType("getcountry");
        CountryInfo rsp = (CountryInfo) request.getPostResult(paramEntity, CountryInfo.class);
        if (rsp != null && rsp.isSuccess()) {
            return rsp.country == null ? "" : rsp.country;
        } else {
            return null;
        }
    }

    /**
     * A download failure throws inside downloadPromotionList and lands in the catch, so this
     * returns null without reading the cache. The cache is read only when the download succeeded
     * but brought no new content.
     */
    private List<AppRecommendInfo> fetchAppList() {
        try {
            String json = downloadPromotionList();
            if (StringUtil.isEmpty(json)) {
                json = readListCache();
            }
            List<AppRecommendInfo> infoList = parseAppList(json);
            return infoList;
        } catch (Exception e) {
            logException(e);
        }
        return null;
    }

    /**
     * Suffixes the base promotion URL with a language part. For example, locale code "zh-cn" gives
     * "_cn". A code without "-" gives null, which the download reports as an invalid URL.
     */
    private String buildPromotionUrl(boolean isEnglish) {
        String lang;
        if (isEnglish) {
            lang = "en";
        } else {
            String[] parts = LocaleManager.getInstance().getLocaleCode().split("-");
            if (parts.length < 2) {
                return null;
            }
            lang = parts[1];
        }
        String functionName = "_" + lang;
        return AppConfig.getOtherPromotionUrl() + functionName;
    }

    /**
     * An empty cache file counts as no cache.
     */
    private boolean hasListCache() {
        File file = new File(listCachePath);
        return file.exists() && file.length() > 0;
    }

    /**
     * Fields marked with GsonExclude are skipped by the exclusion strategy; empty input throws,
     * which parseAppList turns into an empty list.
     */
    private PromotionInfo parsePromotionInfo(String json) throws Exception {
        if (StringUtil.isEmpty(json)) {
            throw new IllegalStateException("parseListFile: parameter(config) is empty");
        }
        GsonBuilder builder = new GsonBuilder().setExclusionStrategies(new ExcludeAnnotationStrategy());
        Gson gson = builder.create();
        return gson.fromJson(json, PromotionInfo.class);
    }

    /**
     * Downloads the content at the url. The body is only read when it changed after modifiedTime;
     * with emptyContent set only the headers are checked.
     */
    protected DownloadResult downloadContent(String url, long modifiedTime, boolean emptyContent) {
        HttpEngine.Result entry = null;
        byte[] data = null;
        DownloadResult downloadResult = new DownloadResult();
        Map<String, String> headers = null;
        // The network check comes before the URL check, so with no network a null URL is reported
        // as ERROR_NETWORK_INVALID.
        if (!NetworkUtil.isNetworkAvailable()) {
            downloadResult.success = false;
            downloadResult.message = "Network Invalid";
            downloadResult.errorCode = DownloadResult.ERROR_NETWORK_INVALID;
            return downloadResult;
        } else if (TextUtils.isEmpty(url)) {
            downloadResult.success = false;
            downloadResult.message = "URL Invalid";
            downloadResult.errorCode = DownloadResult.ERROR_URL_INVALID;
            return downloadResult;
        }
        try {
            // Last Modified
            long newModifiedTime = System.currentTimeMillis();

            entry = NetworkRequester.getInstance().request(url);
            // No message or error code is set here, so downloadPromotionList would throw with a
            // null message.
            if (entry == null) {
                downloadResult.success = false;
                return downloadResult;
            }

            NetworkResponse response = entry.getResponse();
            // Without a Last-Modified header the time stays at the current clock, which counts as
            // newer than any earlier stored time, so the body is read.
            if (response != null && (headers = response.headers) != null && !TextUtils.isEmpty(headers.get("Last-Modified"))) {
                newModifiedTime = DateUtil.parseHttpDate(headers.get("Last-Modified"));
            }
            // Success needs status 200; a null response leaves success false.
            if (response != null) {
                downloadResult.success = response.statusCode == 200;
            }

            downloadResult.lastModified = newModifiedTime;

            // In header-only mode success is forced true whatever the status code.
            if (emptyContent) {
                downloadResult.success = true;
                return downloadResult;
            }

            // Example: stored 1000 and header 1000 gives no body and content stays null; stored 0
            // reads the body every time.
            if (modifiedTime <= 0 || newModifiedTime > modifiedTime) {    // 判断文件是否一样
                data = entry.getBody().getBytes();
                String content = new String(data, charset);
                downloadResult.content = content;
            }
        } catch (Exception e) {
            downloadResult.message = DebugLog.getStackTraceString(e);
            downloadResult.errorCode = DownloadResult.ERROR_EXCEPTION;
            downloadResult.success = false;
        } finally {
            IoUtil.closeQuietly(null);
        }
        return downloadResult;
    }

    /**
     * Returns false without writing when the content equals the current cache, which may be the
     * bundled default list. A changed list deletes every cached icon.
     */
    protected boolean saveListCache(String content) {
        String old = readListCache();
        if (TextUtils.equals(content, old)) {
            return false;
        }
        FileUtils.writeBytesToFile(content.getBytes(), new File(listCachePath));
        clearDirectory(iconCachePath);
        return true;
    }

    /**
     * Deletes only the files directly inside the directory; subdirectories and the directory
     * itself stay.
     */
    protected void clearDirectory(String path) {
        File dir = new File(path);
        if (dir.exists()) {
            File[] files = dir.listFiles();
            for (File file : files) {
                file.delete();
            }
        }
    }

    /**
     * @return downloaded content, or null if nothing new was downloaded
     */
    protected String downloadPromotionList() throws Exception {
        // download config file
        long lastModified = dao.getLastModified();
        // Both attempts compare against the same stored time; the "en" URL is tried only when the
        // locale URL fails.
        String url = buildPromotionUrl(false);
        DownloadResult downloadResult = downloadContent(url, lastModified, false);
        if (!downloadResult.success) {
            url = buildPromotionUrl(true);
            downloadResult = downloadContent(url, lastModified, false);
        }

        // The message from the last attempt becomes the exception text, which fetchAppList logs.
        if (!downloadResult.success) {
            throw new IllegalStateException(downloadResult.message);
        }

        if (StringUtil.isEmpty(downloadResult.content)) {
            DebugLog.log("download content is null");
            return null;
        } else {
            DebugLog.log("save datas");
            // The new time is stored only when content arrived, so a header-only answer never
            // moves the stored time forward.
            dao.setLastModified(downloadResult.lastModified);
            saveListCache(downloadResult.content);
            return downloadResult.content;
        }
    }

    /**
     * Places fileName inside the icon cache directory and passes it to AppIconLoader, so the icons
     * go when saveListCache empties that directory.
     */
    public Drawable loadIcon(String fileName, String url, AppIconLoader.IconLoadCallback callback) {
        File iconFile = new File(iconCachePath, fileName);
        return iconLoader.loadDrawable(iconFile.getAbsolutePath(), url, callback);
    }

    /**
     * Each call starts its own thread, and every callback runs on that thread and not on the main
     * thread.
     */
    public void refresh() {
        new Thread() {
            @Override
            public void run() {
                int cacheState = 0;

                // With a list cache present, the country is checked before the first callback;
                // without one, it is checked after the cached callback so the server call does not
                // delay it.
                if (hasListCache()) {
                    cacheState = 1;
                    String country = getCountry(PromotionDownloadHelper.this.context);
                    if (!TextUtils.equals(country, PromotionDownloadHelper.this.country)) {
                        PromotionDownloadHelper.this.country = country;
                        listener.onCountryChanged(country);
                    }
                }
                // readListCache falls back to the bundled list, and parseAppList never returns
                // null, so hasDatas is true here even when the list is empty.
                String json = readListCache();
                List<AppRecommendInfo> infoList = parseAppList(json);

                // isLatest false marks the cached result; the result after the download attempt is
                // sent with true.
                notifyListener(getDisplayMode(), infoList != null, infoList, false);

                if (cacheState == 0) {
                    String country = getCountry(PromotionDownloadHelper.this.context);
                    if (!TextUtils.equals(country, PromotionDownloadHelper.this.country)) {
                        PromotionDownloadHelper.this.country = country;
                        listener.onCountryChanged(country);
                    }
                }

                // When nothing new was downloaded, fetchAppList parses the cached list again.
                List<AppRecommendInfo> infoList2 = fetchAppList();
                // infoList2 is null when the download failed, so hasDatas is false and the
                // listener gets null.
                notifyListener(getDisplayMode(), infoList2 != null, infoList2, true);
            }
        }.start();
    }

    protected void notifyListener(int displayMode, boolean hasDatas, List<AppRecommendInfo> datas, boolean isLatest) {
        listener.onPromotionsLoaded(displayMode, hasDatas, datas, isLatest);
    }

    /**
     * The fixed mode passed to every callback; subclasses may override it.
     */
    protected int getDisplayMode() {
        return 3;
    }

    public void release() {
        if (iconLoader != null) {
            iconLoader.release();
        }
    }

    /**
     * Never returns null: empty input, a parse error or an empty config_list all give an empty
     * list. On each successful parse, cached or fresh, the two switches are written to the dao.
     */
    protected List<AppRecommendInfo> parseAppList(String json) {
        DebugLog.log("parseAppList");
        List<AppRecommendInfo> list = new ArrayList<AppRecommendInfo>();
        try {
            PromotionInfo promotionInfo = parsePromotionInfo(json);
            if (promotionInfo != null && !isEmptyCollection(promotionInfo.config_list)) {
                dao.setFacebookAdSwitch(promotionInfo.facebook_ad_switch);
                dao.setWeeklyReportSwitch(promotionInfo.weekly_report_switch);
                DebugLog.log("facebook_ad_switch: " + promotionInfo.facebook_ad_switch);
                DebugLog.log("weekly_report_switch: " + promotionInfo.weekly_report_switch);
                for (PromotionInfo.PromotionList item : promotionInfo.config_list) {
                    list.add(new AppRecommendInfo(item));
                }

                DebugLog.log("promotion config size: " + list.size());
            }
        } catch (Exception e) {
            e.printStackTrace();
            logException(e);
            return list;
        }

        return list;
    }

    /**
     * Tries the cache file first and then the bundled default_promotion_list resource; null only
     * when both reads fail. An existing empty file gives "" and the bundled list is not used.
     */
    protected String readListCache() {
        String listContent = null;
        File file = new File(listCachePath);
        if (file.exists()) {
            try {
                listContent = new String(IoUtil.readFile(file), charset);
            } catch (Exception e) {
                logException(e);
            }
        }
        if (listContent == null) {
            try {
                final InputStream is = context.getResources().openRawResource(R.raw.default_promotion_list);
                listContent = new String(IoUtil.readStream(is), charset);
            } catch (Exception e) {
                logException(e);
            }
        }
        return listContent;
    }

    public static boolean isEmptyCollection(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmptyArray(Object[] array) {
        return array == null || array.length == 0;
    }

    /**
     * Stack traces go to appRecommend.log through write2Log.
     */
    public static void logException(Exception e) {
        String msg = DebugLog.getStackTraceString(e);
        write2Log(msg);
    }

    public static void write2Log(String msg) {
        DebugLog.i("TAG", "write2Log()");
        if (logFile == null) {
            logFile = DebugLog.getLogFile("appRecommend.log", false);
        }
        DebugLog.writeToFile(msg, logFile);
    }

    /**
     * Default values are success false, lastModified 0 and content null; content stays null
     * whenever the body was not read.
     */
    protected class DownloadResult {
        public static final int ERROR_NETWORK_INVALID = 1;
        public static final int ERROR_URL_INVALID = 2;
        public static final int ERROR_EXCEPTION = 2;
        public long lastModified;
        public boolean success;
        public String content;
        public String message;
        public int errorCode;
    }

    /**
     * Decides field by field from the GsonExclude marker and never skips a whole class.
     */
    public class ExcludeAnnotationStrategy implements ExclusionStrategy {
        @Override
        public boolean shouldSkipField(FieldAttributes field) {
            return field.getAnnotation(GsonExclude.class) != null;
        }

        @Override
        public boolean shouldSkipClass(Class<?> clazz) {
            return false;
        }
    }

    public @interface GsonExclude {
    }
}
