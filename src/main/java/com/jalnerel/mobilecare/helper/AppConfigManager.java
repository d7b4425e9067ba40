package com.jalnerel.mobilecare.helper;

/**
 * The process-wide scan controller of the main scan (patterns 0 and 3), beside SingletonHelper
 * (pattern 4) and SharedScanController (pattern 5).
 */
public class AppConfigManager extends ScanController {
    private static AppConfigManager instance;
    private static final Object LOCK = new Object();

    public static AppConfigManager getInstance() {
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new AppConfigManager();
                }
            }
        }
        return instance;
    }
}
