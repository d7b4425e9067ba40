package com.jalnerel.mobilecare.config;

import com.jalnerel.mobilecare.storage.BasePrefs;

/**
 * When the account profile was last synced with the server (also read by its callers as
 * LastSyncRecord). It keeps a file of its own, so clear() forgets only this record.
 */
public class ProfileStore extends BasePrefs {
    private static final String LAST_SYNC_TIME = "last_sync_time";

    public ProfileStore() {
        super("profile_sync");
    }

    public void setLastSyncTime(long time) {
        putLong2(LAST_SYNC_TIME, time);
    }

    public void clear() {
        clear2();
    }
}
