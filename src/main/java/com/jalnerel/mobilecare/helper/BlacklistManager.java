package com.jalnerel.mobilecare.helper;

import com.jalnerel.mobilecare.model.BlackWhiteList;
import com.jalnerel.mobilecare.storage.BlackWhiteListManager;
import com.jalnerel.mobilecare.util.AppEnv;

/**
 * The call blocker's lists as the caller dialogs use them, kept in storage/BlackWhiteListManager.
 */
public class BlacklistManager {

    private static BlacklistManager instance;

    public static synchronized BlacklistManager getInstance() {
        if (instance == null) {
            instance = new BlacklistManager();
        }
        return instance;
    }

    /**
     * Puts the number on the white list (type 0); with export set, the list's backup file is
     * written afterwards, as AddBlackListClickListener does for the black list.
     */
    public boolean addToWhiteList(String number, boolean export) {
        BlackWhiteListManager manager = new BlackWhiteListManager(AppEnv.getContext());
        BlackWhiteList item = new BlackWhiteList();
        item.setPhoneNumber(number);
        item.setType(0);
        item.setmDate(System.currentTimeMillis());
        boolean added = manager.add(item);
        if (added && export) {
            manager.scheduleExport(0);
        }
        return added;
    }
}
