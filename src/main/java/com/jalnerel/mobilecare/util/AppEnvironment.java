package com.jalnerel.mobilecare.util;

import android.content.res.Resources;
import android.text.TextUtils;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.helper.StringResources;
import com.jalnerel.mobilecare.storage.LanguageSettings;

import java.io.File;

/**
 * The app's language environment: the language codes ("values-en", "values-de", ...) with their
 * names, the current language, and the downloaded language packages (res/&lt;code&gt;.zip) whose
 * strings StringResources serves. The first code is the language bundled with the app.
 */
public class AppEnvironment {
    public static String[] languageCodes;
    public String[] languageNames;

    private static AppEnvironment instance;

    private AppEnvironment() {
        Resources res = AppEnv.getContext().getResources();
        languageNames = res.getStringArray(R.array.language_names);
        languageCodes = res.getStringArray(R.array.language_codes);
    }

    public static synchronized AppEnvironment getInstance() {
        if (instance == null) {
            instance = new AppEnvironment();
        }
        return instance;
    }

    /**
     * Loads the package of the current language once, when that language is not bundled.
     */
    public static void init() {
        AppEnvironment env = getInstance();
        String code = env.getCurrentLanguage();
        if (!env.isBuiltInLanguage(code) && !StringResources.getInstance().isLoaded()
                && env.hasLanguageFile(code)) {
            env.loadLanguage(code);
        }
    }

    public static void initialize() {
        init();
    }

    /**
     * Drops the loaded package strings and loads the current language again.
     */
    public static void refresh() {
        StringResources.getInstance().clearResources();
        init();
    }

    /**
     * Drops the language names read so far; the next getInstance reads them again in the current
     * locale.
     */
    public static synchronized void clearCache() {
        instance = null;
    }

    public static boolean applyLanguagePackage(String code) {
        return getInstance().loadLanguage(code);
    }

    public static boolean installLanguagePack(String code) {
        return getInstance().loadLanguage(code);
    }

    public String getCurrentLanguage() {
        String code = LanguageSettings.getInstance().getLanguage();
        return TextUtils.isEmpty(code) ? languageCodes[0] : code;
    }

    public String getLocale() {
        return getCurrentLanguage();
    }

    public String getValuesFolder() {
        return getCurrentLanguage();
    }

    public boolean isBuiltInLanguage(String code) {
        return languageCodes[0].equals(code);
    }

    public boolean hasLanguageFile(String code) {
        return StringResources.getInstance().hasPackage(code);
    }

    /**
     * A bundled language drops the package strings; any other needs its downloaded package.
     */
    public boolean loadLanguage(String code) {
        if (isBuiltInLanguage(code)) {
            StringResources.getInstance().clearResources();
            return true;
        }
        return StringResources.getInstance().loadLanguage(
                new File(new File(Logger.getItems(), "res"), code + ".zip"));
    }

    public String getLanguageName(String code) {
        for (int i = 0; i < languageCodes.length; i++) {
            if (languageCodes[i].equals(code)) {
                return languageNames[i];
            }
        }
        return code;
    }
}
