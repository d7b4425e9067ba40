/*
 * Downloads trial switch settings as JSON from the trial URL and stores them. The button and
 * comment switches go into TrialPrefs, and a free-trial visibility derived from the button switch
 * goes into GcmPrefs. fetchTrialInfo fetches and validates the text, and applyTrialInfo parses and
 * stores it.
 */
package com.jalnerel.mobilecare.helper;

import android.text.TextUtils;
import android.view.View;

import com.jalnerel.mobilecare.config.UrlConfig;
import com.jalnerel.mobilecare.net.HttpClientFactory;
import com.jalnerel.mobilecare.storage.GcmPrefs;
import com.jalnerel.mobilecare.storage.TrialPrefs;
import com.jalnerel.mobilecare.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class TrialInfoManager {
    private static final Object lock = new Object();
    private static TrialInfoManager instance;
    private TrialPrefs buttonConfig = new TrialPrefs();
    private GcmPrefs commentConfig = new GcmPrefs();

    public static TrialInfoManager getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new TrialInfoManager();
                }
            }
        }
        return instance;
    }


    public void fetchTrialInfo() {
        Logger.logInfo("downloadTrialInfo");

        HttpClientFactory clientFactory = HttpClientFactory.getInstance();
        String data = clientFactory.fetchString(clientFactory.createClient(30000), UrlConfig.getTrialSwitchUrl());
        try {
            if (!TextUtils.isEmpty(data)) {
                Logger.logInfo("get trial: " + data);
                // This parse only checks that the text is JSON; a JSONException is logged and
                // applyTrialInfo is skipped.
                new JSONObject(data);
                applyTrialInfo(data);
            }
        } catch (JSONException e) {
            Logger.logError("json exception: " + Logger.stackTraceToString(e));
        }
    }

    private void applyTrialInfo(String response) {
        JSONObject json;
        try {
            json = new JSONObject(response);
            // getString throws when either key is missing, so nothing is stored unless both keys
            // are present.
            String button = json.getString("button_switch");
            String comment = json.getString("comment_switch");

            Logger.logInfo("get trial: " + button +"," +comment);
            // Integer.valueOf throws NumberFormatException on non-numeric text, which the
            // JSONException catch does not take. A non-numeric comment value leaves the button
            // switch already stored.
            buttonConfig.setButtonSwitch(Integer.valueOf(button));
            buttonConfig.setCommentSwitch(Integer.valueOf(comment));
            // The value is visible when the button text ends in 1: "1" and "11" give VISIBLE,
            // while "0" and "10" give GONE.
            commentConfig.setFreeTrial(button.endsWith("1") ? View.VISIBLE : View.GONE);
        } catch (JSONException e) {
            Logger.logError("json exception: " + Logger.stackTraceToString(e));
        }

    }
}
