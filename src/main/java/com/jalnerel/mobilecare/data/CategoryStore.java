package com.jalnerel.mobilecare.data;

import com.jalnerel.mobilecare.storage.BasePrefs;

/**
 * How many storage volumes were seen, and whether that number changed while the app was away.
 * The welcome screen seeds the count once; SD card mounts and removals keep it current.
 */
public class CategoryStore extends BasePrefs {

    private static final String storageCountKey = "storage_count";
    private static final String storageChangedKey = "storage_changed";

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
}
