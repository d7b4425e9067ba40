package com.jalnerel.mobilecare.ads.loader;

/**
 * Loads ahead the ads the next screens show. No ad network can be reached from this build, so a
 * refresh finds no ad to load ahead.
 */
public class AdPreloader {

    private static AdPreloader instance;

    private AdPreloader() {
    }

    public static synchronized AdPreloader getInstance() {
        if (instance == null) {
            instance = new AdPreloader();
        }
        return instance;
    }

    public void refresh() {
    }
}
