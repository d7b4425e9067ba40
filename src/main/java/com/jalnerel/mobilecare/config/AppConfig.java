package com.jalnerel.mobilecare.config;

import com.jalnerel.mobilecare.dao.AntiVirusConfig;
import com.jalnerel.mobilecare.storage.BasePrefs;

/**
 * App settings part of the callers use under this name: the status bar icon style (0, 1 or 2,
 * see BatteryTipActivity) kept here, and the pending app update info, which AntiVirusConfig keeps.
 */
public class AppConfig extends BasePrefs {

    private static final String iconStyleKey = "icon_style";

    private static AppConfig instance;

    private AppConfig() {
        super();
    }

    public static synchronized AppConfig getInstance() {
        if (instance == null) {
            instance = new AppConfig();
        }
        return instance;
    }

    /** 0 until a style is chosen. */
    public int getIconStyle() {
        return getInt(iconStyleKey);
    }

    public void setIconStyle(int style) {
        putInt2(iconStyleKey, style);
    }

    public void setUpdateInfo(String info) {
        AntiVirusConfig.getInstance().saveAppUpdateInfo(info);
    }
}
