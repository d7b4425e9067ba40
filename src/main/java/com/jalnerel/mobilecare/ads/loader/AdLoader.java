package com.jalnerel.mobilecare.ads.loader;

/**
 * Loads the ads the main screen shows. No ad network can be reached from this build, so a refresh
 * finds no ad to load and the ad slots stay empty.
 */
public class AdLoader {

    private static AdLoader instance;

    private AdLoader() {
    }

    public static synchronized AdLoader getInstance() {
        if (instance == null) {
            instance = new AdLoader();
        }
        return instance;
    }

    public void refresh() {
    }
}
