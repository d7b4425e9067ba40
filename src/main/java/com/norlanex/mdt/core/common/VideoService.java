/*
 * Downloads video files into the app cache on a background executor, reports video tracking
 * events, and posts a placement id with a customer URL to a server endpoint. One shared instance
 * is used, and no state is kept between calls. loadVideo hands off to downloadVideo, which runs
 * the download on LoadExecutor and reports the local path or an error through LoadCallback on the
 * worker thread. addVideoEvent and callCustomerUrl each read a host from AdConfigHelper and stop
 * early when it is empty. callCustomerUrl reports each failure it checks for to the listener with
 * the same error code.
 */
package com.norlanex.mdt.core.common;

import android.content.Context;
import android.text.TextUtils;

import com.norlanex.mdt.sdk.AdtAds;
import com.norlanex.mdt.sdk.ad.videoad.VideoAdListener;
import com.norlanex.mdt.sdk.bean.HostKey;
import com.norlanex.mdt.sdk.common.network.NetCallback;
import com.norlanex.mdt.sdk.common.network.NetworkExecutor;
import com.norlanex.mdt.sdk.common.network.NetworkInfo;
import com.norlanex.mdt.sdk.shell.AdConfigHelper;
import com.norlanex.mdt.sdk.shell.DownloadWorker;
import com.norlanex.mdt.sdk.shell.LoadExecutor;
import com.norlanex.mdt.sdk.util.ADLogger;
import com.norlanex.mdt.sdk.util.Encrypter;
import com.norlanex.mdt.sdk.util.ParamsUtil;
import com.dex.ContentEncoder;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class VideoService {
    /**
     * Created when the class loads and returned by getInstance; the class has no instance fields.
     */
    private static final VideoService instance = new VideoService();

    /**
     * The cache file name is the MD5 of the URL, so the same URL always maps to the same file
     * name. Callbacks run on the executor thread, not on the caller's thread.
     */
    private void downloadVideo(final Context context, final String videoUrl, final LoadCallback callback) {
        Runnable run = new Runnable() {
            public void run() {
                File file = DownloadWorker.getInstance().download(context.getCacheDir(), Encrypter.md5(videoUrl),
                        videoUrl);
                // A null file from DownloadWorker is the only failure signal here, and it becomes
                // onError with a fixed message.
                if (file != null) {
                    if (callback != null) {
                        callback.onSuccess(file.getAbsolutePath());
                    }
                } else if (callback != null) {
                    callback.onError("down load video error");
                }
            }
        };
        // If scheduling throws, the exception is only logged and the callback receives nothing.
        try {
            LoadExecutor.execute(run);
        } catch (Exception e) {
            ADLogger.d("execute error " + e);
        }
    }

    /**
     * Returns an empty string when no sdk host is configured, which callCustomerUrl treats as
     * failure. Otherwise a host value H gives H/vpc?v=4&plat=1&sdkv=4.3.1&k=<app key>&mv=126.
     */
    private String buildVpcUrl(Context context) {
        String base = AdConfigHelper.getHost(context, HostKey.sdk);
        if (TextUtils.isEmpty(base)) {
            return "";
        }
        StringBuilder url = new StringBuilder();
        url.append(base).append("/vpc").append("?v=4").append("&plat=1").append("&sdkv=")
                .append("4.3.1").append("&k=").append(AdtAds.getAppKey(context)).append("&mv=")
                .append("126");
        return url.toString();
    }

    public static VideoService getInstance() {
        return instance;
    }

    /**
     * Reuses the query string of reqUrl, from its first '?', on the tk host. For reqUrl a?x=1 and
     * type start, the request goes to <tk host>/videotr?x=1&event=start. No callback is passed,
     * and any exception is only logged.
     */
    public void addVideoEvent(Context context, String type, String reqUrl) {
        try {
            String base = AdConfigHelper.getHost(context, HostKey.tk);
            if (TextUtils.isEmpty(base)) {
                return;
            }
            // Without a '?', indexOf would return -1 and substring would throw, so such URLs are
            // skipped silently.
            if (TextUtils.isEmpty(reqUrl) || !reqUrl.contains("?")) {
                return;
            }
            StringBuilder builder = new StringBuilder();
            builder.append(base).append("/videotr").append(reqUrl.substring(reqUrl.indexOf("?"))).append("&event=")
                    .append(type);
            ADLogger.d(String.format("video event url %s", builder.toString()));
            NetworkInfo networkInfo = NetworkInfo.buildGetInfo(builder.toString(), null, null);
            NetworkExecutor.getInstance().doNetRequest(context, networkInfo, null);
        } catch (Exception e) {
            ADLogger.d("addVideoEvent error", e);
        }
    }

    /**
     * Sends placementId, customerUrl and the current time as an encoded JSON body to the vpc URL.
     * onAdFinish is called only on HTTP 200.
     */
    public void callCustomerUrl(Context context, String placementId, String customerUrl, final VideoAdListener listener) {
        if (TextUtils.isEmpty(placementId)) {
            ADLogger.d("placementId is empty");
            if (listener != null) {
                listener.onADFail("2016");
            }
            return;
        }
        if (TextUtils.isEmpty(customerUrl)) {
            ADLogger.d("extId is empty");
            if (listener != null) {
                listener.onADFail("2016");
            }
            return;
        }
        // Keys are t, p and content. The map is serialized with JSONObject and passed through
        // ContentEncoder before being set as the request body.
        Map<String, String> map = new HashMap();
        map.put("t", Long.toString(System.currentTimeMillis()));
        map.put("p", placementId);
        map.put("content", customerUrl);
        NetworkInfo networkInfo;
        // Catches Throwable so that failures while building headers or encoding still reach the
        // listener instead of propagating.
        try {
            String url = buildVpcUrl(context);
            if (TextUtils.isEmpty(url)) {
                ADLogger.d("empty url");
                if (listener != null) {
                    listener.onADFail("2016");
                }
                return;
            }
            networkInfo = NetworkInfo.buildPostInfo(url, ParamsUtil.getInstance(context).baseHeaders(context), null);
            networkInfo.setReqContent(ContentEncoder.encode(new JSONObject(map).toString()));
        } catch (Throwable e) {
            ADLogger.d("networkInfo build error", e);
            if (listener != null) {
                listener.onADFail("2016");
            }
            return;
        }
        NetworkExecutor.getInstance().doNetRequest(context, networkInfo, new NetCallback() {
            public void onFail(NetworkInfo networkInfo, Exception e) {
                ADLogger.d(networkInfo.getRespMsg());
                if (listener != null) {
                    listener.onADFail("2016");
                }
            }

            // Any response code other than 200 counts as failure, including other 2xx codes.
            public void onResp(NetworkInfo networkInfo) {
                if (networkInfo.getResponseCode() == 200) {
                    if (listener != null) {
                        listener.onAdFinish();
                    }
                } else {
                    ADLogger.d(networkInfo.getRespMsg());
                    if (listener != null) {
                        listener.onADFail("2016");
                    }
                }
            }
        });
    }

    /**
     * This catch only sees Errors, because downloadVideo already logs Exceptions from scheduling.
     * Download failures arrive later through the callback.
     */
    public void loadVideo(Context context, String url, LoadCallback callback) {
        ADLogger.d(String.format("check video url : %s", url));
        try {
            downloadVideo(context, url, callback);
        } catch (Throwable e) {
            if (callback != null) {
                callback.onError(e.getMessage());
            }
            ADLogger.d("downloadVideo error", e);
        }
    }

    /**
     * Receives the absolute path of the downloaded file on success, or an error message on
     * failure.
     */
    public interface LoadCallback {
        void onError(String str);

        void onSuccess(String str);
    }
}
