package com.jalnerel.mobilecare.framework.permission;

import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

/**
 * Asks for runtime permissions on behalf of a fragment and hands the answers to its
 * handlePermissionResult.
 */
public class PermissionDelegate {
    private final Fragment fragment;
    private final PermissionCallbacks callbacks;

    public <T extends Fragment & PermissionCallbacks> PermissionDelegate(T host) {
        this.fragment = host;
        this.callbacks = host;
    }

    public void requestPermission(String permission, int requestCode) {
        requestPermissions(new String[]{permission}, requestCode);
    }

    public void requestPermissions(String[] permissions, int requestCode) {
        fragment.requestPermissions(permissions, requestCode);
    }

    public boolean[] checkPermissions(String[] permissions) {
        boolean[] granted = new boolean[permissions.length];
        if (fragment.getActivity() == null) {
            return granted;
        }
        for (int i = 0; i < permissions.length; i++) {
            granted[i] = ContextCompat.checkSelfPermission(fragment.getActivity(), permissions[i])
                    == PackageManager.PERMISSION_GRANTED;
        }
        return granted;
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        boolean[] granted = new boolean[grantResults.length];
        for (int i = 0; i < grantResults.length; i++) {
            granted[i] = grantResults[i] == PackageManager.PERMISSION_GRANTED;
        }
        callbacks.handlePermissionResult(requestCode, permissions, requestCode, granted);
    }

    /**
     * Nothing is held across a pause: every answer arrives through onRequestPermissionsResult.
     */
    public void onHostResume() {
    }
}
