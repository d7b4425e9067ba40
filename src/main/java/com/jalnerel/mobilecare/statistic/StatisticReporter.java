package com.jalnerel.mobilecare.statistic;

/**
 * Reports a user action by its type: AnalyticsTrackerConfig counts it, and AnalyticsSender uploads
 * the counts. The name only tells the reader which action the type is.
 */
public final class StatisticReporter {

    private StatisticReporter() {
    }

    public static void report(int type, String name) {
        AnalyticsTrackerConfig.getInstance().incrementAction(type);
    }
}
