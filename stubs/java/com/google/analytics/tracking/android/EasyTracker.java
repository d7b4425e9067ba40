// Stand-in for the Google Analytics v3 SDK's EasyTracker (libGoogleAnalytics, not served by any
// registry): an analytics service can't be had here, so screen starts/stops and events are
// accepted and dropped. Only the members the app calls.
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;

import java.util.Map;

public class EasyTracker {
    private static EasyTracker instance;

    private EasyTracker() {
    }

    public static synchronized EasyTracker getInstance(Context context) {
        if (instance == null) {
            instance = new EasyTracker();
        }
        return instance;
    }

    public void activityStart(Activity activity) {
    }

    public void activityStop(Activity activity) {
    }

    public void send(Map<String, String> params) {
    }
}
