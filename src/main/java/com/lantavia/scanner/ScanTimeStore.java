package com.lantavia.scanner;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * When the storage was last scanned, and whether the next mount must be scanned regardless.
 */
public class ScanTimeStore {
    private static ScanTimeStore instance;
    private final SharedPreferences prefs;

    private ScanTimeStore(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("lantavia_scan", Context.MODE_PRIVATE);
    }

    public static synchronized ScanTimeStore getInstance(Context context) {
        if (instance == null) {
            instance = new ScanTimeStore(context);
        }
        return instance;
    }

    public long getLastScanTime() {
        return prefs.getLong("last_scan_time", 0L);
    }

    public void setLastScanTime(long time) {
        prefs.edit().putLong("last_scan_time", time).putBoolean("force_scan", false).apply();
    }

    public boolean shouldForceScan() {
        return prefs.getBoolean("force_scan", false);
    }

    public void setForceScan(boolean force) {
        prefs.edit().putBoolean("force_scan", force).apply();
    }
}
