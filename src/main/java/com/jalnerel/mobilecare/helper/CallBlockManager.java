package com.jalnerel.mobilecare.helper;

/**
 * Texts of the call blocker's dialogs.
 */
public class CallBlockManager {

    /** Shown under the number once a blocked caller is on the white list. */
    public static String addedToWhitelistTip = StringResources.getString("added_to_white_list_tip");
}
