/*
 * Static front for a LogCollector that init creates from LogProfileProvider. Until init runs,
 * flush, logEntry and logRecord do nothing because delegate is null. init also sets logPath, which
 * the profile reports as the collector's log location.
 */
package com.cyroza.engine.security.log;

import android.content.Context;

public class NativeLog {
    private static com.cyroza.engine.framework.log.LogCollector delegate = null;
    public static String logPath = null;
    public static final String defaultKey = null;
    private static final com.cyroza.engine.framework.log.LogProfile profileProvider = new LogProfileProvider();

    /**
     * Lower-case hex without leading zeros, so 255 gives ff.
     */
    private static String toHex(int value) {
        return Integer.toHexString(value);
    }

    public static void flush() {
        if (delegate != null) {
            delegate.flush();
        }
    }

    public static synchronized void init(Context context) {
        // native_log sits in the same private avl directory as LogWriteTask's temp_log.
        logPath = context.getDir("avl", Context.MODE_PRIVATE).getAbsolutePath() + "/native_log";
        NativeLog.delegate = com.cyroza.engine.framework.log.LogCollectorFactory.create(context, profileProvider);
    }

    public static void logEntry(LogEntry record) {
        if (delegate != null) {
            delegate.writeEntry(record);
        }
    }

    public static void logRecord(ScanReport scanReport) {
        if (delegate != null) {
            delegate.writeReport(scanReport);
        }
    }

    // Current time in seconds, as a hex string
    public static String timestamp() {
        return toHex((int) (System.currentTimeMillis() / 1000));
    }
}
