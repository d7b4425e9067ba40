/*
 * Sends UI click events to Google Analytics through EasyTracker, using a lazily created singleton
 * built with double-checked locking on syncObj.
 */
package com.jalnerel.mobilecare.helper;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.jalnerel.mobilecare.util.ApplicationUtil;
import com.jalnerel.mobilecare.util.Logger;

public class GoogleAnalyticsHelper {

    private static GoogleAnalyticsHelper mInstance;
    private static final Object syncObj = new Object();

    public static GoogleAnalyticsHelper getInstance() {
        if (mInstance == null) {
            synchronized (syncObj) {
                if (mInstance == null) {
                    mInstance = new GoogleAnalyticsHelper();
                }
            }
        }
        return mInstance;
    }

    /**
     * Logs the label, then sends an event with category ui_category, action click, the given
     * string as label and no value.
     */
    public void sendEvent(String str) {
        Logger.i("google analytics:" + str);
        EasyTracker.getInstance(ApplicationUtil.getAppContext()).send(MapBuilder
                .createEvent("ui_category",     // Event category (required)
                        "click",  // Event action (required)
                        str,   // Event label
                        null)            // Event value
                .build()
        );
    }
}
