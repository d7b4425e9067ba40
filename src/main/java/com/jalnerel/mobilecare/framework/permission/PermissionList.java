package com.jalnerel.mobilecare.framework.permission;

import android.Manifest;

/**
 * The runtime permissions a screen asks for.
 */
public class PermissionList {

    /** The account page fills in the device's account email (AccountEmailUtils). */
    public static String[] getAccountPermissions() {
        return new String[]{Manifest.permission.GET_ACCOUNTS};
    }
}
