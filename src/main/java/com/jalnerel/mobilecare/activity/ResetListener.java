package com.jalnerel.mobilecare.activity;

/**
 * What a tab of the cloud backup screen (fragment/BackUpFragment, RestoreFragment) hands its host
 * (ContactsManagerActivity.setResetListener) to be brought back to idle.
 */
public interface ResetListener {
    void onReset();
}
