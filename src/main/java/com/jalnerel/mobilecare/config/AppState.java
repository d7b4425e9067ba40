package com.jalnerel.mobilecare.config;

import com.jalnerel.mobilecare.storage.LanguageSettings;

/**
 * The language settings (storage.LanguageSettings) under the names part of the callers use, and
 * whether the app follows the system language.
 */
public class AppState extends LanguageSettings {

    private static final String followSystemLanguageKey = "follow_system_language";

    private static AppState instance;

    private AppState() {
        super();
    }

    public static synchronized AppState getInstance() {
        if (instance == null) {
            instance = new AppState();
        }
        return instance;
    }

    public String getLanguageCode() {
        return getLanguage();
    }

    public void setLanguageCode(String code) {
        setLanguage(code);
    }

    public String getUpgradeLanguageCode() {
        return getUpdateLanguageCode();
    }

    public void setLanguageUpgradeNeeded(boolean needed) {
        setLanUpdateTag(needed);
    }

    public void setFollowSystemLanguage(boolean follow) {
        putBoolean2(followSystemLanguageKey, follow);
    }
}
