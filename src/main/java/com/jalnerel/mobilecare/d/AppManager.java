package com.jalnerel.mobilecare.d;

import com.jalnerel.mobilecare.engine.AppEnum;
import com.jalnerel.mobilecare.model.ScanItem;

import java.util.ArrayList;

/** The installed apps, read by AppEnum's scan once and kept in CacheManager. */
public class AppManager {
    private static AppManager instance;

    public static synchronized AppManager getInstance() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    /** A new list of the installed apps; the first call after clearCache scans them. */
    public ArrayList<ScanItem> getInstalledApps() {
        ArrayList<ScanItem> apps = CacheManager.getInstance().getApps();
        if (apps == null) {
            apps = new ArrayList<ScanItem>();
            AppEnum scanner = new AppEnum();
            scanner.setFlags(0);
            scanner.init();
            for (ScanItem app = scanner.get(); app != null; app = scanner.get()) {
                apps.add(app);
            }
            CacheManager.getInstance().putApps(apps);
        }
        return new ArrayList<ScanItem>(apps);
    }

    /** The next getInstance makes a new manager; the apps stay cached until clearCache. */
    public void release() {
        synchronized (AppManager.class) {
            instance = null;
        }
    }
}
