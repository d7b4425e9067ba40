package com.jalnerel.mobilecare.framework.permission;

/**
 * A screen that asks for runtime permissions through a PermissionDelegate and hears the answers.
 */
public interface PermissionCallbacks {
    void requestPermission(String permission, int requestCode);

    void requestPermissionGroup(String[] permissions, int requestCode);

    void requestPermissionsWithRationale(String[] permissions, int requestCode, PermissionRequestCallback callback);

    boolean[] checkPermissions(String[] permissions);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    boolean shouldShowRequestPermissionRationale(String permission);

    /**
     * granted holds one entry per permission; requestType is the request code the permissions were
     * asked with. Returns true when the answer was handled.
     */
    boolean handlePermissionResult(int requestCode, String[] permissions, int requestType, boolean[] granted);

    void onPermissionDenied(String[] permissions, int requestType, PermissionRequestCallback callback);
}
