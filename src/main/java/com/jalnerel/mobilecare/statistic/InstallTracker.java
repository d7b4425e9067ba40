/*
 * Reports installs and counts user actions. Referrer broadcasts, channel installs and install
 * checks each schedule a 30-second timer. The timer's task runs sendInstallData on a pool thread,
 * which builds a URL from the common parameters plus device, install type, source and old version.
 * It requests that URL unless the same one was already answered ok. recordAction bumps a counter
 * and posts the message that starts AnalyticsSender's upload cycle.
 */
package com.jalnerel.mobilecare.statistic;

import android.os.Build;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.jalnerel.mobilecare.config.UrlConfig;
import com.jalnerel.mobilecare.helper.DeviceId;
import com.jalnerel.mobilecare.message.EventBus;
import com.jalnerel.mobilecare.net.HttpClientFactory;
import com.jalnerel.mobilecare.storage.VersionPrefs;
import com.jalnerel.mobilecare.util.NetworkUtil;

import java.util.Timer;

import org.apache.http.client.HttpClient;

public class InstallTracker {

	
	public static void recordAction(int actionType) {
		AnalyticsTrackerConfig.getInstance().incrementAction(actionType);
		EventBus.getInstance().sendAction(EventBus.actionTrackerStartAction);
	}
	
	
	/**
	 * 通过 UTM Source 统计安装数据
	 */
    public static void trackUtmSource(String referrer) {
        AnalyticsLogger.logToFile("utmSourceInstallTracker: referrer=" + referrer);
        AnalyticsTrackerConfig config = AnalyticsTrackerConfig.getInstance();
        config.handleReferrer(referrer);
        // Clearing the stored reply forces the next send even if the URL is unchanged.
        config.setGaResponse(null);
        scheduleInstallTask();
    }

    /**
     * 通过渠道编号统计安装数据
     */
    public static void trackCustomInstall(int installType) {
        AnalyticsLogger.logToFile("customInstallTracker: installType=" + installType);
        AnalyticsTrackerConfig config = AnalyticsTrackerConfig.getInstance();
        config.setInstallType(installType);
        config.setGaResponse(null);
        scheduleInstallTask();
    }

    public static void checkInstall() {
        AnalyticsTrackerConfig config = AnalyticsTrackerConfig.getInstance();
        String response = config.getGaResponse();
        // Any reply other than ok, including none, schedules another attempt.
        if (!"ok".equalsIgnoreCase(response)) {
            AnalyticsLogger.logToFile("checkInstallTracker: ");
            scheduleInstallTask();
        }
    }
    
    
    /**
     * Does nothing when offline. Cancelling the previous timer first means rapid calls produce a
     * single send, 30 seconds after the last call.
     */
    private static void scheduleInstallTask() {
        if (NetworkUtil.isNetworkAvailable()) {
            if (installTimer != null) {
                installTimer.cancel();
            }

            InstallTimerTask task = new InstallTimerTask();
            installTimer = new Timer();
            installTimer.schedule(task, 30 * 1000);
        }
    }

    final static Object lock = new Object();
    private static Timer installTimer;

    static void sendInstallData() {
        String url = buildInstallUrl(UrlConfig.getStatsUrl(), false);
        AnalyticsTrackerConfig config = AnalyticsTrackerConfig.getInstance();
        // Skips the request only when the last reply was ok and the stored URL matches this one;
        // any changed parameter, such as a new version, sends again.
        if (!"ok".equalsIgnoreCase(  config.getGaResponse())
                || !TextUtils.equals(url, config.getGaSendTime())
                ) {
            // Stored before the request; a failed request leaves a non-ok reply, so later checks
            // still retry.
            config.setGaSendTime(url);
            HttpClientFactory factory = HttpClientFactory.getInstance();
            HttpClient httpClient = factory.createClient(30 * 1000);
            String response = factory.fetchString(httpClient, url);
            config.setGaResponse(response);
            AnalyticsLogger.logToFile("installTracker: response=" + response);
        }
    }

    /**
     * Values are appended without URL encoding, and each pair ends with &, so the result ends with
     * &. certainOperate forces operate=3 instead of the stored install type. utm_source falls back
     * to the raw referrer and stays empty when neither is stored.
     */
    public static String buildInstallUrl(String url, boolean certainOperate) {
        StringBuilder urlBuilder = new StringBuilder(url).append("?");
        ArrayMap<String, String> attrs = AnalyticsLogger.getCommonParams();
        for (String key : attrs.keySet()) {
            urlBuilder.append(key).append("=").append(attrs.get(key)).append("&");
        }

        urlBuilder.append("os=").append(Build.VERSION.SDK_INT).append("&");
        urlBuilder.append("deviceid=").append(DeviceId.getDeviceId()).append("&");

        AnalyticsTrackerConfig config = AnalyticsTrackerConfig.getInstance();
        urlBuilder.append("operate=").append(certainOperate ? 3 : config.getInstallType()).append("&");

        String source = config.getUtmSource();
        if (source == null || source.length() == 0) {
            source = config.getUtmRefer();
        }
        urlBuilder.append("utm_source=");


        if (source != null) {
            urlBuilder.append(source);
        }
        urlBuilder.append("&");

        VersionPrefs vp = VersionPrefs.getInstance();
        urlBuilder.append("old_ver=").append(vp.getOldVersionCode()).append("&");
        return urlBuilder.toString();
    }

	
}
