package com.jalnerel.mobilecare.d;

import com.jalnerel.mobilecare.model.ScanItem;

import java.util.ArrayList;

/** Keeps the installed apps that AppManager read (with the icons they loaded) until cleared. */
public class CacheManager {
    private static CacheManager instance;
    private ArrayList<ScanItem> apps;

    public static synchronized CacheManager getInstance() {
        if (instance == null) {
            instance = new CacheManager();
        }
        return instance;
    }

    synchronized ArrayList<ScanItem> getApps() {
        return apps;
    }

    synchronized void putApps(ArrayList<ScanItem> apps) {
        this.apps = apps;
    }

    public synchronized void clearCache() {
        apps = null;
    }
}
