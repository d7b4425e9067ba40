package com.jalnerel.mobilecare.config;

import com.jalnerel.mobilecare.storage.BasePrefs;

/**
 * Whether every listed app has been added to the game list: the app pickers of the game box and
 * game booster set it when the user selects all of them, and an app install (ApkReceiver) clears
 * it, as the new app is not on the list yet.
 */
public class AppListUpdater extends BasePrefs {

    private final String allAddedKey = "gb_all_apps_added";

    public void setAllAdded(boolean allAdded) {
        putBoolean2(allAddedKey, allAdded);
    }

    public void update(boolean allAdded) {
        setAllAdded(allAdded);
    }
}
