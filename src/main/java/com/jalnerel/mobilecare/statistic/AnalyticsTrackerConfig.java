/*
 * Singleton preference store for analytics state: install type, referrer campaign values, the
 * install request URL and its reply, send timestamps, and two alternating action counter stores.
 * New actions go to the active store. switchActionConfig flips which store is active and returns
 * the old one, so it can be uploaded and cleared while counting continues. The choice persists
 * under analytics_action_type, so it survives restarts.
 */
package com.jalnerel.mobilecare.statistic;

import com.jalnerel.mobilecare.storage.BasePrefs;

import java.net.URLDecoder;
import java.util.Map;

public class AnalyticsTrackerConfig extends BasePrefs {

	
    private static final AnalyticsTrackerConfig INSTANCE = new AnalyticsTrackerConfig();

    public static AnalyticsTrackerConfig getInstance() {
        return INSTANCE;
    }
    
    
    private ActionCounterConfig config1;
    private ActionCounterConfig config2;
    /**
     * Holds config1 when the stored type is 0 and config2 otherwise; it must stay in step with
     * that preference.
     */
    private ActionCounterConfig activeConfig;

    private AnalyticsTrackerConfig() {
        super("AnalyticsTrackerConfig");
        config1 = new ActionCounterConfig("TrackerConfig_1");
        config2 = new ActionCounterConfig("TrackerConfig_2");
        int actionType = prefs.getInt("analytics_action_type", 0);
        activeConfig = actionType == 0 ? config1 : config2;
    }

    /**
     * Picks the next store from the persisted type rather than the field, and returns the store
     * that was active before the flip.
     */
    public ActionCounterConfig switchActionConfig() {
        ActionCounterConfig config = activeConfig;
        if (prefs.getInt("analytics_action_type", 0) == 0) {
            putInt2("analytics_action_type", 1);
            activeConfig = config2;
        } else {
            putInt2("analytics_action_type", 0);
            activeConfig = config1;
        }
        return config;
    }

    public Map<String, Integer> getActionCounters() {
        return activeConfig.getCounters();
    }

    public void incrementAction(int type) {
        addAction(type, 1);
    }

    public void addAction(int type, int counter) {
        activeConfig.incrementCounter(type, counter);
    }
    
    
	public int getInstallType() {
		return prefs.getInt("analytics_install_type", 0);
	}

	public void setInstallType(int type) {
		putInt2("analytics_install_type", type);
	}
	
    /**
     * Saves the raw referrer, clears utm_source, then stores each key=value pair whose key starts
     * with utm_ under that key. For example, "utm_source=abc&utm_medium=cpc" stores utm_source=abc
     * and utm_medium=cpc. If decoding throws, %3D and %26 are replaced by hand before splitting.
     */
    public void handleReferrer(String referrer) {
        setUtmRefer(referrer);
        setUtmSource(null);
        String[] parts = null;
        try {
            parts = URLDecoder.decode(referrer).split("&");
        } catch (Exception e) {
        }
        if (parts == null) {
            parts = referrer.replace("%3D", "=").replace("%26", "&").split("&");
        }
        if (parts != null) {
            for (int i = 0; i < parts.length; i++) {
                // A pair with no '=' or with more than one is skipped.
                String[] csv = parts[i].split("=");
                if (csv != null && csv.length == 2 && isCampaignKey(csv[0])) {
                    putString2(csv[0], csv[1]);
                }
            }
        }
    }

    /**
     * Excluding utm_refer keeps a referrer field from overwriting the stored raw referrer.
     */
    private static boolean isCampaignKey(String key) {
        return key.startsWith("utm_") && !"utm_refer".equals(key);
    }

    public void setUtmRefer(String referrer) {
        putString2("utm_refer", referrer);
    }

    public String getUtmRefer() {
        return getString("utm_refer");
    }

    public String getUtmSource() {
        return getString("utm_source");
    }

    public void setUtmSource(String source) {
        putString2("utm_source", source);
    }

    public void setGaSendTime(String time) {
        putString2("ga_install_sendtime", time);
    }

    public String getGaSendTime() {
        return getString("ga_install_sendtime");
    }

    public void setGaResponse(String response) {
        putString2("ga_install_response", response);
    }

    public String getGaResponse() {
        return getString("ga_install_response");
    }
    

    public void setLastActionSendTime(long time) {
        putLong2("analytics_last_action_event_send_time", time);
    }

    public long getLastActionSendTime() {
        return getLong("analytics_last_action_event_send_time");
    }
    
    
    public void setCrashLogUploadTime(long time) {
        putLong2("analytics_crash_log_upload_time", time);
    }

    /**
     * Passes once seven days (604,800,000 ms) have gone by since the stored time, and stores the
     * current time in the same synchronized call, so two callers can't both pass.
     */
    public synchronized boolean shouldUploadCrashLog () {
        long lastUplaod = getLong("analytics_crash_log_upload_time");
        long time = System.currentTimeMillis();
        if (time - lastUplaod < 7 * 24 * 60 * 60 * 1000) {
            return false;
        }
        setCrashLogUploadTime(time);
        return true;
    }
}
