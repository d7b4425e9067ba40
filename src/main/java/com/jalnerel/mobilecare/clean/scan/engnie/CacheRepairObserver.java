/*
 * Callback for a package data removal request: on completion it sets cacheFreed on its CacheRepair
 * whatever the outcome and logs the success flag.
 */
package com.jalnerel.mobilecare.clean.scan.engnie;

import android.content.pm.IPackageDataObserver;

import com.jalnerel.mobilecare.framework.util.DebugLog;

class CacheRepairObserver extends IPackageDataObserver.Stub {
    final CacheRepair repair;

    CacheRepairObserver(CacheRepair repair) {
        this.repair = repair;
    }

    @Override
    public void onRemoveCompleted(String packageName, boolean succeeded) {
        repair.cacheFreed = true;
        DebugLog.debug("free success:" + succeeded);
    }
}
