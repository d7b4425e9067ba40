/*
 * Decides whether to show the rating guide after a cleanup and, when it should, fetches its
 * configuration from the server before launching ScoreGuideActivity. showIfEligible runs local
 * checks in order, each returning early: account and setting state, the follow-up time, one
 * showing per day, usage counts, cleaned size and network. requestGuide then loads the config,
 * retrying once on the fallback URL after an error, and filters it by country and app version. The
 * cancelled flag, set through cancel, only stops the launch at the last step and does not stop a
 * request already made.
 */
package com.jalnerel.mobilecare.scoreguide;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.jalnerel.mobilecare.MobileCare;
import com.jalnerel.mobilecare.config.UrlConfig;
import com.jalnerel.mobilecare.framework.net.core.ResponseListener;
import com.jalnerel.mobilecare.framework.util.AppContextHolder;
import com.jalnerel.mobilecare.framework.util.DebugLog;
import com.jalnerel.mobilecare.helper.AccountChecker2;
import com.jalnerel.mobilecare.storage.AccountPreferences;
import com.jalnerel.mobilecare.storage.ScanPrefs;
import com.jalnerel.mobilecare.storage.StartupSettings;
import com.jalnerel.mobilecare.util.AppEnvironment;
import com.jalnerel.mobilecare.util.NetworkUtil;
import com.jalnerel.mobilecare.util.PackageUtil;
import com.jalnerel.mobilecare.system.dao.SystemSettingsDao;

import r4.NetworkRequester;

import org.json.JSONException;
import org.json.JSONObject;

public class ScoreGuideHelper {

    private Context context;
    /**
     * Read in the response callback just before the launch, so a cancel that comes in while the
     * request is pending still keeps the screen from opening.
     */
    private boolean cancelled;

    public ScoreGuideHelper() {
        context = AppContextHolder.getContext();
    }

    public void showIfEligible(String size, long totalSize, int type) {
        // As the main screen's rating guide: free users only, and not once that guide has asked.
        StartupSettings userSettings = StartupSettings.getInstance();
        if (userSettings.isScoringGuideChecked() || AccountChecker2.getInstance().isPaid()
                || AccountPreferences.getInstance().isTrialActive()) {
            return;
        }

        SystemSettingsDao settings = SystemSettingsDao.getInstance();
        if (settings.isScoreGuideFinished()) {
            return;
        }

        long followUpTime = settings.getScoreGuideFollowUpTime();
        if (System.currentTimeMillis() < followUpTime) {
            return;
        }

        long lastShowTimes = settings.getScoreGuideLastShowTime();
        if (System.currentTimeMillis() - lastShowTimes < 24 * 60 * 60 * 1000) {
            //Show one time at most one day
            return;
        }

        // At least one of the clean count or the APK count must reach 5; with 4 and 6 the check
        // passes, with 4 and 4 it returns.
        int logShowTimes = new ScanPrefs().getCleanTimes();
        int apkShowTimes = settings.getApkShowTimes();
        if (logShowTimes < 5 && apkShowTimes < 5) {
            return;
        }

        // 200 * 1024 * 1024 is 209,715,200 bytes, so a totalSize of 150 MB returns here.
        if (totalSize < 200 * 1024 * 1024) {
            //Less than 200M
            return;
        }

        if (!NetworkUtil.isNetworkAvailable()) {
            //Has not network
            return;
        }

        requestGuide(false, size, type);
    }

    public void cancel() {
        cancelled = true;
    }

    /**
     * The first call passes false; an error then calls back with true, and because the true branch
     * makes no further call there are at most two requests.
     */
    public void requestGuide(final boolean useFallbackUrl, final String size, final int type) {
        String url = UrlConfig.getScoreConfigUrl(useFallbackUrl);

        NetworkRequester.getInstance().requestString(url, new ResponseListener<String>() {
            @Override
            public void onError(VolleyError error) {
                DebugLog.i("scoreGuide", "onErrorResponse-->" + error.getMessage());
                if (!useFallbackUrl) {
                    requestGuide(true, size, type);
                }
            }

            @Override
            public void onResponse(String response) {
                DebugLog.i("scoreGuide", "response-->" + response);
                if (TextUtils.isEmpty(response)) {
                    return;
                }

                try {
                    JSONObject object = new JSONObject(response);
                    // getString throws JSONException when a key is missing, which the catch below
                    // logs, so a config without any of these three keys shows nothing.
                    String targetCountry = object.getString("target_country");
                    String targetVersion = object.getString("target_version");
                    String content = object.getString("content");

                    if (TextUtils.isEmpty(content)) {
                        // If content is not set, the guide will not be displayed.
                        return;
                    }

                    String locale = AppEnvironment.getInstance().getCurrentLanguage();
                    String country = MobileCare.getInstance().getLanguageUtils().getLocaleByCode(locale).getCountry();
                    // Matching is a substring test, so a target value listing several country
                    // codes passes for any one of them; an empty target value matches every
                    // country.
                    if (!TextUtils.isEmpty(targetCountry) && !targetCountry.contains(country)) {
                        return;
                    }

                    if (!TextUtils.isEmpty(targetVersion)
                            && !targetVersion.equals("" + Integer.parseInt(PackageUtil.getVersionCode()))) {
                        return;
                    }

                    if (cancelled) {
                        return;
                    }

                    Intent intent = new Intent(context, ScoreGuideActivity.class);
                    // Needed because the context may not be an Activity, and starting an activity
                    // from outside one requires a new task.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra(ScoreGuideActivity.KEY_SIZE, size);
                    intent.putExtra(ScoreGuideActivity.KEY_CONTENT, content);
                    intent.putExtra(ScoreGuideActivity.KEY_TYPE, type);
                    context.startActivity(intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        });
    }

}
