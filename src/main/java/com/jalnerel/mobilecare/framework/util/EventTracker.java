package com.jalnerel.mobilecare.framework.util;

import com.jalnerel.mobilecare.helper.GoogleAnalyticsHelper;

/**
 * Reports a use event to the analytics (GoogleAnalyticsHelper).
 */
public final class EventTracker {

    private EventTracker() {
    }

    public static void track(String event) {
        GoogleAnalyticsHelper.getInstance().sendEvent(event);
    }
}
