package com.jalnerel.mobilecare.feature.scan.check;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import com.jalnerel.mobilecare.util.AppContext;

/** Whether the scans may run: the app holds the storage permission they read with. */
public class ScanPermissionChecker {

    public boolean isGranted() {
        return ContextCompat.checkSelfPermission(AppContext.getContext(),
                Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }
}
