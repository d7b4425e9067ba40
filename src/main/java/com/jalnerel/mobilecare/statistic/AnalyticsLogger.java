/*
 * Holds shared helpers for the tracking code: tagged info logging, an extra copy to tracker.log in
 * intranet builds, and the base parameter set that both the action JSON and the install URL start
 * from.
 */
package com.jalnerel.mobilecare.statistic;

import android.support.v4.util.ArrayMap;

import com.jalnerel.mobilecare.config.UrlConfig;
import com.jalnerel.mobilecare.storage.AccountPreferences;
import com.jalnerel.mobilecare.storage.VersionPrefs;
import com.jalnerel.mobilecare.util.AppEnv;
import com.jalnerel.mobilecare.util.Logger;

import java.io.File;

public class AnalyticsLogger {

	private static final File trackerLogFile = Logger.getLogFile("tracker.log", false);
	
	public static void log(String s) {
        Logger.logInfo("AnalyticsTracker-->" + s);
	}
	
    public static void logToFile(String s) {
    	log(s);
        // Only intranet editions write the file; other builds just get the log line.
        if (UrlConfig.isIntranetEdition()) {
            Logger.appendToFile("AnalyticsTracker-->" + s, trackerLogFile, true);
        }
    }
	
    /**
     * Builds a fresh map on each call, so callers may add to it freely.
     */
    public static ArrayMap<String, String> getCommonParams() {
        ArrayMap<String, String> params = new ArrayMap<String, String>();
        params.put("app", "AMC");
        params.put("channel", "GP");
        params.put("ver", Integer.toString(VersionPrefs.getInstance().getVersionCode()));
        params.put("lang", AppEnv.getLanguage2());
        params.put("account_type", Integer.toString(AccountPreferences.getInstance().getAccountType()));

        return params;
    }
}
