package com.jalnerel.mobilecare.framework.permission;

/**
 * The user's answer to the explanation shown before a permission request.
 */
public interface PermissionRequestCallback {
    void onConfirm();

    void onCancel();
}
