package com.cmcm.utils;

/**
 * Stand-in for the CM ad SDK's report uploader, which `com.cmcm.adsdk.report.ReportService` runs
 * every two minutes (the SDK and its report server are not served): no ad is ever shown here, so
 * there is no ad event kept on the device or in the cache to send.
 */
public class ReportUtils {

    public static void reportLocalData() {
    }

    public static void reportCachedData() {
    }
}
