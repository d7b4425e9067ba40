/*
 * Reads and writes game-box settings as "gb_"-prefixed keys in the shared "config" preferences
 * file, plus one flag whose key text comes from a string resource. Getters return the BasePrefs
 * defaults, false or the empty string, for keys that were never written.
 */
package com.jalnerel.mobilecare.storage;

import com.jalnerel.mobilecare.R;

public class GameBoxPrefs extends BasePrefs {
    
    private final String startedKey = "gb_started";
    private final String loadingKey = "gb_Loading";
    private final String addEmptyKey = "gb_add_empty";
    private final String bySortTypeKey = "gb_by_sort_type";
    private final String createShortcutTimeKey = "gb_create_game_shortcut_time";
    private final String manualCreateShortcutKey = "gb_manual_create_game_shortcut";
    /**
     * The three dat version strings are separate keys, and nothing here copies one into another,
     * so each changes only when its own setter runs.
     */
    private final String datVersionKey = "gb_dat_version";
    private final String datLatestVersionKey = "gb_dat_lastest_version";
    private final String datLatestTempVersionKey = "gb_dat_lastest_temp_version";
    
    public GameBoxPrefs() {
        super();
    }

    public boolean isLoading() {
        return getBoolean(loadingKey);
    }
    
    public void setAddEmpty(boolean addEmpty) {
        putBoolean2(addEmptyKey, addEmpty);
    }
    
    public void setCreateShortcutTime(long createShortcutTime) {
        putLong2(createShortcutTimeKey, createShortcutTime);
    }
    
    public boolean isManualCreateShortcut() {
        return getBoolean(manualCreateShortcutKey);
    }
    
    /**
     * This class offers no way to store false here other than clear2, which empties the whole
     * shared file.
     */
    public void setManualCreateShortcut() {
        putBoolean2(manualCreateShortcutKey, true);
    }
    
    public void setDatVersion(String version) {
        putString2(datVersionKey, version);
    }
    
    public String getDatVersion() {
        return getString(datVersionKey);
    }
    
    public void setDatLatestVersion(String version) {
        putString2(datLatestVersionKey, version);
    }
    
    public String getDatLatestVersion() {
        return getString(datLatestVersionKey);
    }
    
    public void setDatLatestTempVersion(String version) {
        putString2(datLatestTempVersionKey, version);
    }
    
    public String getDatLatestTempVersion() {
        return getString(datLatestTempVersionKey);
    }
    
    public boolean isOptionEnabled() {
        // The key is resolved from R.string.option_enabled on every call. Reading it directly
        // gives the same false default that getBoolean would.
        return prefs.getBoolean(appContext.getString(R.string.option_enabled), false);
    }
    
    public void setOptionEnabled(boolean enabled) {
        putBoolean2(appContext.getString(R.string.option_enabled), enabled);
    }
}
