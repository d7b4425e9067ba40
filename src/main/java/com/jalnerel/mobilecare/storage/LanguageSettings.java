/*
 * Lazily created singleton over BasePrefs built with "config". It holds the chosen language, the
 * launch type, a language-update tag and code, and two dialog-shown flags, and it can delete the
 * "res" resource directory. StartupSettings writes the launch type: 0 on first install and on
 * upgrades from custom versions below 10, 1 from 10 upward, and 2 when the version is unchanged.
 */
package com.jalnerel.mobilecare.storage;

import com.jalnerel.mobilecare.util.FileUtils2;
import com.jalnerel.mobilecare.util.Logger;

import java.io.File;

public class LanguageSettings extends BasePrefs {

    private static LanguageSettings instance;

    private static final Object lock = new Object();
    private final String languageKey;
    private final String launchTypeKey;
    private final String lanUpdateTagKey;
    private final String lanDownSwitchDialogKey;
    private final String lanMissedReloadDialogKey;
    private final String updateLanguageCodeKey;

    public LanguageSettings() {
        super("config");
        languageKey = "setting_language";
        launchTypeKey = "launch_type";
        lanUpdateTagKey = "lan_update_tag";
        lanDownSwitchDialogKey = "lan_down_switch_dialog_show";
        lanMissedReloadDialogKey = "lan_missed_reload_dialog_show";
        updateLanguageCodeKey = "update_language_code";
    }

    /**
     * The second null check inside the lock stops a thread that waited on the lock from building
     * another instance.
     */
    public static LanguageSettings getInstance() {
        if (instance == null) {
            synchronized (lock){
                if (instance == null) {
                    instance = new LanguageSettings();
                }
            }
        }
        return instance;

    }

    public String getLanguage() {
        return getString(languageKey);
    }

    public void setLanguage(String language) {
        putString2(languageKey, language);
    }

    public void setLaunchType(int launchType) {
        putInt2(launchTypeKey, launchType);
    }

    public int getLaunchType() {
        return getInt(launchTypeKey);
    }

    public void setLanDownSwitchDialogShown(boolean isShown) {
        putBoolean2(lanDownSwitchDialogKey, isShown);
    }

    public boolean isLanDownSwitchDialogShown() {
        return getBoolean(lanDownSwitchDialogKey);
    }

    public void setLanMissedReloadDialogShown(boolean isShown) {
        putBoolean2(lanMissedReloadDialogKey, isShown);
    }

    public boolean isLanMissedReloadDialogShown() {
        return getBoolean(lanMissedReloadDialogKey);
    }

    public void setLanUpdateTag(boolean tag) {
        putBoolean2(lanUpdateTagKey, tag);
    }

    public boolean isLanUpdateTag() {
        return getBoolean(lanUpdateTagKey);
    }

    public void setUpdateLanguageCode(String code) {
        putString2(updateLanguageCodeKey, code);
    }

    public String getUpdateLanguageCode() {
        return getString(updateLanguageCodeKey);
    }

    /**
     * Builds the path "res" under the directory Logger.getItems returns and deletes it through
     * FileUtils2.deleteFileLogged only if it exists. First install calls this before storing the
     * current resource directory as the language.
     */
    public void clearLanguageFiles() {
        String resDir = new File(Logger.getItems(), "res").getAbsolutePath();
        File dir = new File(resDir);
        if (dir.exists()) {
            FileUtils2.deleteFileLogged(dir);
        }
    }
}
