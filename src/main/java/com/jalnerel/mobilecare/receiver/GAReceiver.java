/*
 * Handles the Play Store install-referrer broadcast. When the intent carries a referrer extra,
 * GAConfig parses it, and install tracking is then reported through StatisticHelper on a new
 * thread. Broadcasts with any other action are ignored.
 */
package com.jalnerel.mobilecare.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.jalnerel.mobilecare.dao.GAConfig;
import com.jalnerel.mobilecare.helper.StatisticHelper;
import com.jalnerel.mobilecare.util.Logger;

public class GAReceiver extends BroadcastReceiver {

    final static String INSTALL_REFERRER = "com.android.vending.INSTALL_REFERRER";
    final static String PARAM_KEY = "referrer";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (INSTALL_REFERRER.equals(action)) {
            GAConfig mGaConfig = new GAConfig();
            // Parsing is skipped when the extra is missing, but the tracking thread below still
            // starts.
            if (intent.hasExtra(PARAM_KEY)) {
                String referer = intent.getStringExtra(PARAM_KEY);
                Log.i("GoogleCompaignTracking", "referer=" + referer);
                mGaConfig.parseGARefer(referer);
            }

            // Runs the tracking call off the thread that invokes onReceive, and its result is only
            // logged.
            Thread installTracking = new Thread() {
                @Override
                public void run() {
                    String installTrackingRet = StatisticHelper.gpInstallTracking();
                    Logger.i("install tracking + " + installTrackingRet);
                }
            };
            installTracking.start();

        }
    }
}
