package com.jalnerel.mobilecare.util;

import java.util.Locale;

import com.jalnerel.mobilecare.MobileCare;

/**
 * The app's language: which language folder ("values-en", "values-zh-rCN", ...) the device's
 * language maps to, and loading the downloaded package of the chosen language (AppEnvironment).
 */
public class LanguageManager {

    private static LanguageManager instance;

    private LanguageManager() {
    }

    public static synchronized LanguageManager getInstance() {
        if (instance == null) {
            instance = new LanguageManager();
        }
        return instance;
    }

    /**
     * Loads the package of the chosen language when it is not bundled with the app.
     */
    public static void initLanguage() {
        AppEnvironment.init();
    }

    /**
     * Drops the loaded package strings and loads the chosen language again.
     */
    public static void refreshLanguage() {
        AppEnvironment.refresh();
    }

    /**
     * A bundled language is always ready; any other once its package has been downloaded.
     */
    public static boolean isLanguageZipReady(String code) {
        AppEnvironment env = AppEnvironment.getInstance();
        return env.isBuiltInLanguage(code) || env.hasLanguageFile(code);
    }

    /**
     * The language folder the device's language maps to, or the bundled one when none matches.
     */
    public String getSystemResourceDir() {
        return MobileCare.getInstance().getLanguageUtils().getDefalutLanguageCode();
    }

    /**
     * The folder the app takes on its first start: the one of the device's language.
     */
    public String getCurrentResourceDir() {
        return getSystemResourceDir();
    }

    /**
     * The device's locale as a tag such as "en-US"; the country part may be missing ("en").
     */
    public String getLocaleTag() {
        return Locale.getDefault().toLanguageTag();
    }
}
