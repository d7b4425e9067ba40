package com.jalnerel.mobilecare.data;

import com.jalnerel.mobilecare.storage.BasePrefs;

/**
 * How many storage volumes were seen, and whether that number changed while the app was away.
 * The welcome screen seeds the count once; SD card mounts and removals keep it current.
 */
public class CategoryStore extends BasePrefs {

    private static final String storageCountKey = "storage_count";
    private static final String storageChangedKey = "storage_changed";
    private static final String rememberTipsKey = "privacy_remember_tips_shown";

    private static CategoryStore instance;

    private CategoryStore() {
        super();
    }

    public static synchronized CategoryStore getInstance() {
        if (instance == null) {
            instance = new CategoryStore();
        }
        return instance;
    }

    /**
     * Returns 0 until a count has been stored.
     */
    public int getStorageCount() {
        return getInt(storageCountKey);
    }

    public void setStorageCount(int count) {
        putInt2(storageCountKey, count);
    }

    public void setStorageChanged(boolean changed) {
        putBoolean2(storageChangedKey, changed);
    }

    /**
     * A storage volume came or went: the privacy locker offers to look for hidden files on it.
     */
    public boolean isScanTipsNeeded() {
        return getBoolean(storageChangedKey);
    }

    /**
     * The privacy locker's remember-your-password note, shown once; an unset key gives true.
     */
    public boolean shouldShowRememberTips() {
        return prefs.getBoolean(rememberTipsKey, true);
    }

    public void setRememberTipsShown(boolean show) {
        putBoolean2(rememberTipsKey, show);
    }
}
