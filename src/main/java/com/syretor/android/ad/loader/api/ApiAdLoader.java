/*
 * Base for ad sources fetched over HTTP. doLoad runs on a new thread and gathers headers. It
 * builds a URL from baseUrl plus the subclass's buildParams map, or for Snmi sources sends
 * subclass headers to baseUrl directly, then hands a non-empty response to createAd. A non-null ad
 * is reported as loaded, and every other outcome as failed, except that nothing is reported once
 * the loader is destroyed. Helpers supply the advertising id, a local id and app labels for
 * subclasses.
 */
package com.syretor.android.ad.loader.api;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.syretor.android.ad.Ad;
import com.syretor.android.ad.SyretorAdLoader;
import com.syretor.android.ad.data.AdIdStore;
import com.syretor.android.ad.http.HttpUtils;
import com.syretor.android.ad.utils.AdImageUtils;
import com.syretor.android.ad.loader.AdLoader;
import com.syretor.android.ad.loader.AdLoaderConfig;
import com.syretor.android.ad.loader.api.snmi.SnmiConfigImpl;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

public abstract class ApiAdLoader<CONFIG extends APIAdSourceConfig> extends AdLoader<CONFIG> {

    /**
     * Shared by all loaders in the process; it holds the last id that getAdvertisingId returned or
     * fetched.
     */
    public static String advertisingId;
    private final String baseUrl;

    protected ApiAdLoader(Context context, String baseUrl, CONFIG adSource, AdLoaderConfig zoneConfig) {
        super(context, adSource, zoneConfig);
        this.baseUrl = baseUrl;
    }

    /**
     * Returning null fails the load, while an empty map leaves the URL as baseUrl alone.
     */
    protected abstract HashMap<String, Object> buildParams(CONFIG source, AdLoaderConfig zoneConfig);

    /**
     * Extra headers for the request to the built URL.
     */
    protected HashMap<String, String> getExtraHeaders() {
        return null;
    }

    /**
     * Headers for the request made for a {@link SnmiConfigImpl} source.
     */
    protected HashMap<String, String> getRequestHeaders (CONFIG config, AdLoaderConfig zoneConfig){
        return null;
    }

    /**
     * Parameters follow HashMap iteration order, not the order in which they were put.
     */
    private String buildUrl(CONFIG adSourceConfig, AdLoaderConfig adLoaderConfig) {
        HashMap<String, Object> params = buildParams(adSourceConfig, adLoaderConfig);
        if (params == null) {
            return null;
        }
        final StringBuilder urlBuilder = new StringBuilder(baseUrl);
        if (!params.isEmpty()) {
            for (String key : params.keySet()) {
                appendParam(urlBuilder, key, params.get(key));
            }
        }
        return urlBuilder.toString();
    }

    /**
     * Empty keys are skipped. The first parameter is joined with '?' unless the URL already has
     * one, and later ones with '&'. For baseUrl B with a=1 and then b=null, this yields B?a=1&b=,
     * since a null or empty value leaves the value part blank.
     */
    private void appendParam(StringBuilder urlBuilder, String key, Object value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        String temp = urlBuilder.toString();
        if (temp.contains("?")) {
            urlBuilder.append("&");
        } else {
            urlBuilder.append("?");
        }
        try {
            // UTF-8 is a charset that every Java platform must support, so the catch is not
            // expected to run.
            urlBuilder.append(URLEncoder.encode(key, "UTF-8"));
            urlBuilder.append("=");
            if (null != value && !TextUtils.isEmpty(value.toString())) {
                urlBuilder.append(URLEncoder.encode(String.valueOf(value), "UTF-8"));
            }
        } catch (UnsupportedEncodingException ignored) {

        }
    }

    /**
     * Blocking lookup. Any exception is logged and yields null, and so does a null info.
     */
    private String fetchAdvertisingId() {
        AdvertisingIdClient.Info info = null;
        String advertisingId = null;
        try {
            info = AdvertisingIdClient.getAdvertisingIdInfo(getContext());
            log("getAdvertisingIdInfo success");
        } catch (Exception e) {
            log("getAdvertisingIdInfo fail");
            e.printStackTrace();
        }
        if (info != null) {
            advertisingId = info.getId();
        }
        return advertisingId;
    }
    /**
     * Looks in three places: the static field, then the id store, then a live fetch. A stored id
     * is returned at once while a background task fetches a fresh one. That fresh id is saved only
     * when it is non-empty and differs from the static field. A fetched id is saved and cached
     * only when non-empty.
     */
    public String getAdvertisingId() {
        String advertisingId = ApiAdLoader.advertisingId;
        if (!TextUtils.isEmpty(advertisingId)) {
            return advertisingId;
        }
        advertisingId = AdIdStore.getInstance().getAdvertisingId();
        if (TextUtils.isEmpty(advertisingId)) {
            advertisingId = fetchAdvertisingId();
            if (!TextUtils.isEmpty(advertisingId)) {
                AdIdStore.getInstance().saveAdvertisingId(advertisingId);
                ApiAdLoader.advertisingId = advertisingId;
            }
            return advertisingId;
        }
        final String cache = advertisingId;
        // Refresh the stored id in the background while the cached one is used.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                String advertisingId = fetchAdvertisingId();
                if (TextUtils.isEmpty(advertisingId) || advertisingId.equals(ApiAdLoader.advertisingId))
                    return;
                AdIdStore.getInstance().saveAdvertisingId(advertisingId);
                ApiAdLoader.advertisingId = advertisingId;
            }
        });
        // Caches the stored id so later calls return from the first check.
        ApiAdLoader.advertisingId = cache;
        return cache;
    }

    protected String getLocalId() {
        return AdIdStore.getInstance().getLocalId();
    }

    /**
     * Returns an empty string for an empty id or when the package lookup throws, for example when
     * the package is not installed.
     */
    protected String getAppLabel(String appId) {
        if (TextUtils.isEmpty(appId)) {
            return "";
        }
        String appLabel = "";
        try {
            PackageManager p = getContext().getPackageManager();
            appLabel = p.getApplicationInfo(appId, PackageManager.GET_META_DATA).loadLabel(p).toString();
        } catch (Exception ignored) {

        }
        return appLabel;
    }
    protected abstract Ad createAd(String json,CONFIG config);

    @Override
    protected void doLoad(final CONFIG config, final AdLoaderConfig zoneConfig) {
        // The request runs on its own thread, so notifyLoaded and notifyLoadFailed are called off
        // the main thread.
        new Thread() {
            @Override
            public void run() {
                HashMap<String, String> headers = getExtraHeaders();
                if (null == headers) {
                    headers = new HashMap<>();
                }
                // A User-Agent from the extra headers wins. The global config's agent is added
                // only when none is given and it is non-empty.
                if (!headers.containsKey("User-Agent")) {
                    String userAgent = SyretorAdLoader.getAdLoaderConfig().getUserAgent();
                    if(!TextUtils.isEmpty(userAgent)) {
                        headers.put("User-Agent", userAgent);
                    }
                }
                String result = null;
                try {
                    // Snmi sources skip buildUrl and request baseUrl with the headers from
                    // getRequestHeaders.
                    if (config instanceof SnmiConfigImpl) {
                        HashMap<String, String> headers1 = getRequestHeaders(config, zoneConfig);
                        result = HttpUtils.request(baseUrl, null, headers1);
                    } else {
                        String url = buildUrl(config, zoneConfig);
                        if (TextUtils.isEmpty(url)) {
                            notifyLoadFailed();
                            return;
                        }

                        log("loadAdOnUIThread()-> url: %s", url);
                        result = HttpUtils.request(url, headers);
                    }
                } catch (Exception e) {
                    // A failed request is only logged; result stays null and the load fails below.
                    log("loadAdOnUIThread()-> %s: exception: %s", config.getAdSourceId(), AdImageUtils.formatException(e));
                }
                // Once the loader is destroyed, neither success nor failure is reported.
                if (isDestroyed()) {
                    return;
                }
                log("loadAdOnUIThread()-> %s: result: %s", config.getAdSourceId(), result);
                if (!TextUtils.isEmpty(result)) {
                    Ad ad = createAd(result, config);
                    if (null != ad) {
                        notifyLoaded(ad);
                        return;
                    }
                }
                notifyLoadFailed();
            }
        }.start();

    }

}
