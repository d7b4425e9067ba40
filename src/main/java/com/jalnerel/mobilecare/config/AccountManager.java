package com.jalnerel.mobilecare.config;

import com.jalnerel.mobilecare.model.AccountInfo;
import com.jalnerel.mobilecare.storage.AccountPreferences;

/**
 * The account store (storage.AccountPreferences) under the name part of the callers use.
 */
public class AccountManager {

    private static AccountManager instance;

    private final AccountPreferences store = AccountPreferences.getInstance();

    private AccountManager() {
    }

    public static synchronized AccountManager getInstance() {
        if (instance == null) {
            instance = new AccountManager();
        }
        return instance;
    }

    /** null when no one is signed in. */
    public String getToken() {
        return store.getToken();
    }

    public int getAccountType() {
        return store.getAccountType();
    }

    /** Stores the profile the server sent: its type, times, subscription and code type. */
    public boolean saveAccountInfo(AccountInfo info) {
        return store.updateServerInfo(info);
    }
}
