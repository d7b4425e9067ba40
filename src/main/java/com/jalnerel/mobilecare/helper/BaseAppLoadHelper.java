/*
 * Base for loaders of recommended-app lists: subclasses supply the cache file, the icon folder, a
 * raw-resource fallback, the download and the parser, while this class runs the load on a worker
 * thread. loadRecommendApps reports the locally cached or bundled list with isEnd false, then the
 * server list with isEnd true. The country is resolved from the field, then MobileCareConfig, then
 * the server, under a class-wide lock. checkAndDownloadFile performs GETs gated by the
 * Last-Modified header, and checkAndSaveNewData replaces the cache file and clears icons when
 * content changes; errors go to appRecommend.log.
 */
package com.jalnerel.mobilecare.helper;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.jalnerel.mobilecare.api.AppRecommendCountryRequest;
import com.jalnerel.mobilecare.api.AppRecommendCountryResult;
import com.jalnerel.mobilecare.dao.MobileCareConfig;
import com.jalnerel.mobilecare.model.AppRecommendCountryEntity;
import com.jalnerel.mobilecare.model.AppRecommendInfo;
import com.jalnerel.mobilecare.net.HttpManager;
import com.jalnerel.mobilecare.util.DateUtil;
import com.jalnerel.mobilecare.util.FileUtils;
import com.jalnerel.mobilecare.util.Logger;
import com.jalnerel.mobilecare.util.NetUtils;
import com.jalnerel.mobilecare.util.StreamUtils;

import java.io.File;
import java.io.InputStream;
import java.util.Collection;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

public abstract class BaseAppLoadHelper {

    /**
     * Shared by every instance and by the static write2Log helpers.
     */
    private final static File LogFile = Logger.getLogFile("appRecommend.log", false);
    protected OnLoadListener mListener;
    protected Context mContext;
    protected String mCountry;
    protected final int HTTP_TIME_OUT = 10000;
    private final String CHARSETS = "utf-8";
    private final String LAST_MODIFY = "Last-Modified";

    /**
     * Stands in for a null listener so callbacks need no null checks.
     */
    protected OnLoadListener defaultListener = new OnLoadListener() {

        @Override
        public void onCountryChanged(String newCountry) {
        }

        @Override
        public void onAppLoadCompleted(int type, boolean success,
                                       List<AppRecommendInfo> result, boolean isEnd) {
        }
    };

    private AsyncAppIconLoader mAppIconLoader;

    public BaseAppLoadHelper(Context context, OnLoadListener listener) {
        mContext = context;
        if (listener != null) {
            mListener = listener;
        } else {
            mListener = defaultListener;
        }

        mAppIconLoader = new AsyncAppIconLoader(context);
    }

    protected String getBaseDir() {
        return mContext.getFilesDir().getPath();
    }

    /**
     * 获取所在国家。<br/>
     * mCountry应以配置表里的内容为优先。
     */
    public String getCountry() {
        // Locks on the class, so getCountry calls on all instances are serialised even though
        // mCountry is per instance.
        synchronized (BaseAppLoadHelper.class) {
            // An empty value counts as unknown and is reread from MobileCareConfig.
            if (TextUtils.isEmpty(mCountry)) {
                mCountry = MobileCareConfig.getInstance().getAppRecommendCountry();
            }

            // Only null triggers the network. A server answer without a country becomes "", which
            // is stored and reported via onCountryChanged, so a later call on this instance
            // reaches the server only if the configuration lookup returns null.
            if (mCountry == null) {
                String newCountry = getCountryFromServer();
                if (newCountry != null) {
                    mCountry = newCountry;
                    MobileCareConfig.getInstance().setAppRecommendCountry(mCountry);
                    mListener.onCountryChanged(mCountry);
                }
            }
            return mCountry;
        }
    }

    public void loadRecommendApps() {
        new Thread() {
            public void run() {
                boolean bCountryFromServer = false;
                // With a cache file present and a country needed, the country is resolved before
                // parsing so the cached list is filtered by it; without one, the bundled list is
                // parsed with whatever mCountry holds and the country is fetched afterwards,
                // before the server request.
                if (needCountry() && hasCache()) {
                    bCountryFromServer = true;
                    getCountry();
                }
                List<AppRecommendInfo> result = getLocalAppCacheData(mCountry);
                // success is simply whether parseAppList returned non-null.
                onAppLoadCompleted(getLoadAppType(), (result != null), result, false);

                if (needCountry() && !bCountryFromServer) {
                    getCountry();
                }
                result = getServerAppData(mCountry);
                // Reported even when null, with success false, so listeners always receive the
                // isEnd true callback.
                onAppLoadCompleted(getLoadAppType(), (result != null), result, true);
            }
        }.start();
    }

    private List<AppRecommendInfo> getLocalAppCacheData(String country) {
        String content = readLocalCacheData();
        return parseAppList(content, country);
    }

    private List<AppRecommendInfo> getServerAppData(String country) {
        String content;
        try {
            // Exceptions from the subclass download are logged and turned into a null list instead
            // of ending the thread.
            content = downloadAppList(country);
        } catch (Exception e) {
            write2Log(e);
            return null;
        }
        return parseAppList(content, country);
    }

    /**
     * Writes and returns true only when the new text differs from what readLocalCacheData returns,
     * raw fallback included; icons are cleared because they were cached for the old list.
     */
    protected boolean checkAndSaveNewData(String newListData) {
        boolean bSaved;
        String oldListData = readLocalCacheData();
        if (!TextUtils.equals(newListData, oldListData)) {
            bSaved = true;
            FileUtils.write2File(newListData.getBytes(), new File(getListCachePath()));
            cleanAppIconCache(getIconCachePath());
        } else
            bSaved = false;
        return bSaved;
    }

    private boolean hasCache() {
        File file = new File(getListCachePath());
        // An empty file counts as no cache.
        return file.exists() && (file.length() > 0);
    }

    /**
     * Reads the cache file as UTF-8; if it is absent or unreadable and getRawId() is positive, the
     * bundled raw resource is used instead; otherwise null.
     */
    protected String readLocalCacheData() {
        String result = null;

        File listFile = new File(getListCachePath());
        if (listFile.exists()) {
            try {
                byte[] content = StreamUtils.readFile(listFile);
                result = new String(content, CHARSETS);
            } catch (Exception e) {
                write2Log(e);
            }
        }

        int rawResId = getRawId();
        if (result == null && rawResId > 0) {
            InputStream stream = null;
            try {
                stream = mContext.getResources().openRawResource(rawResId);
                byte[] content = StreamUtils.readInputStream(stream);
                result = new String(content, CHARSETS);
            } catch (Exception e) {
                write2Log(e);
            }
        }
        return result;
    }

    public Drawable loadDrawable(String fileName, String url, int position,
                                 AsyncAppIconLoader.ImageCallback imageCallback) {
        File file = new File(getIconCachePath(), fileName);
        return mAppIconLoader.loadDrawable(file.getAbsolutePath(), url,
                imageCallback);
    }

    /**
     * Deletes the entries directly inside dir; a missing dir is left alone.
     */
    protected void cleanAppIconCache(String dir) {
        File folder = new File(dir);
        if (folder.exists()) {
            File[] files = folder.listFiles();
            for (File file : files) {
                file.delete();
            }
        }
    }

    /**
     * Reports problems in DownloadResult instead of throwing. With isOnlyCheck only the server
     * date is filled in. Otherwise the body is read only when fileDate is non-positive or older
     * than the server date: fileDate 1000 against a server date of 900 gives isSuccess true with
     * null content, meaning the local copy is current.
     */
    protected DownloadResult checkAndDownloadFile(String urlString, long fileDate, boolean isOnlyCheck) {
        DownloadResult result = new DownloadResult();

        if (!NetUtils.isNetworkAvailable()) {
            result.isSuccess = false;
            result.errorMsg = "Network Invalid";
            result.errorCode = DownloadResult.error_code_network_error;
            return result;
        }

        if (TextUtils.isEmpty(urlString)) {
            result.isSuccess = false;
            result.errorMsg = "URL Invalid";
            result.errorCode = DownloadResult.error_code_url_error;
            return result;
        }

        InputStream in = null;
        try {
            HttpClient client = HttpManager.getInstance().getClient(HTTP_TIME_OUT);
            HttpGet mHttpGet = new HttpGet(urlString);
            HttpResponse httpResponse = client.execute(mHttpGet);
            int statusCode = httpResponse.getStatusLine().getStatusCode();
            if (statusCode < 200 || statusCode >= 300) {
                result.isSuccess = false;
                result.errorMsg = "HTTP status " + statusCode;
                result.errorCode = DownloadResult.error_code_unknown_error;
                return result;
            }

            long serverLastModifyDate;
            Header header = httpResponse.getFirstHeader(LAST_MODIFY);
            if (header != null) {
                String lastModifyDate = header.getValue();
                serverLastModifyDate = DateUtil.formatDate(lastModifyDate);
            } else {
                // Without the header the current time is used, so any positive past fileDate is
                // older and the body is downloaded.
                serverLastModifyDate = System.currentTimeMillis();
            }
            result.serverLastModifyDate = serverLastModifyDate;
            if (isOnlyCheck) {
                result.isSuccess = true;
                return result;
            }

            if (fileDate <= 0 || serverLastModifyDate > fileDate) {
                in = httpResponse.getEntity().getContent();
                byte[] bytes = StreamUtils.readInputStream(in);
                result.content = new String(bytes, CHARSETS);
            }
            result.isSuccess = true;
        } catch (Exception e) {
            result.isSuccess = false;
            result.errorMsg = Logger.throwable2String(e);
            result.errorCode = DownloadResult.error_code_unknown_error;
        } finally {
            // Runs on every path; in stays null when the body was not read.
            StreamUtils.closeIO(in);
        }
        return result;
    }

    /**
     * Returns null when offline, when the request fails or when no entity comes back, and "" when
     * the entity has no country.
     */
    private String getCountryFromServer() {
        String country = null;

        if (NetUtils.isNetworkAvailable()) {
            AppRecommendCountryRequest request = new AppRecommendCountryRequest(mContext);
            request.perform();
            AppRecommendCountryResult result = (AppRecommendCountryResult) request
                    .getApiResult();
            if (result.isSuccess()) {
                AppRecommendCountryEntity entity = result.getResultEntity();
                if (entity != null) {
                    country = (entity.country == null) ? "" : entity.country;
                }
            }
        }
        return country;
    }

    /**
     * Single funnel for results so a subclass can override it to process lists before the listener
     * sees them.
     */
    protected void onAppLoadCompleted(int type, boolean success,
                                      List<AppRecommendInfo> result, boolean isEnd) {
        mListener.onAppLoadCompleted(type, success, result, isEnd);
    }

    public interface OnLoadListener {

        public void onCountryChanged(String newCountry);

        public void onAppLoadCompleted(int type, boolean success,
                                       List<AppRecommendInfo> result, boolean isEnd);
    }

    /**
     * Filled in by checkAndDownloadFile; serverLastModifyDate is set only after a 2xx response.
     */
    protected class DownloadResult {

        public static final int error_code_network_error = 1;
        public static final int error_code_url_error = 2;
        public static final int error_code_unknown_error = 2;

        public boolean isSuccess;
        public String content;
        public String errorMsg;
        public int errorCode;
        public long serverLastModifyDate;
    }

    protected boolean containsIgnoreCase(String string, String needle) {
        if (string != null && needle != null) {
            return string.toLowerCase().contains(needle.toLowerCase());
        }
        return false;
    }

    /**
     * Let callers treat null and empty alike.
     */
    public static boolean isEmpty(Collection<?> l) {
        return l == null || l.isEmpty();
    }

    public static boolean isEmpty(Object[] l) {
        return l == null || l.length == 0;
    }

    public static void write2Log(String text) {
        Logger.write2Log(text, LogFile);
    }

    /**
     * Logs the exception's full text to the shared appRecommend.log.
     */
    public static void write2Log(Exception e) {
        write2Log(Logger.throwable2String(e));
    }

    /**
     * When true, loadRecommendApps resolves the country before the server request.
     */
    protected abstract boolean needCountry();

    protected abstract int getLoadAppType();

    protected abstract int getRawId();

    protected abstract String getListCachePath();

    protected abstract String getIconCachePath();

    /**
     * Receives mCountry, which may be null or empty; exceptions are caught by getServerAppData.
     */
    protected abstract String downloadAppList(String country) throws Exception;

    /**
     * Receives null content when neither cache nor raw resource exists; returning null marks
     * failure.
     */
    protected abstract List<AppRecommendInfo> parseAppList(String content, String country);
}
