/*
 * Keeps PackageManagerHelper's cached package list in step with install and remove events from the
 * EventBus, and notifies package listeners of each change.
 */
package com.jalnerel.mobilecare.helper;

import android.content.Intent;
import android.text.TextUtils;

import com.jalnerel.mobilecare.message.EventBus;
import com.jalnerel.mobilecare.message.IntentListener;
import com.jalnerel.mobilecare.util.Logger;

import java.util.ArrayList;

/**
 * Package receiver implementation.
 */
final class PackageChangeReceiver implements IntentListener {

    @Override
    public void onEvent(Intent intent) {
        final String action = intent.getAction();
        String packageName = intent.getStringExtra("param1");
        ArrayList<String> keeper = PackageManagerHelper.installedPackages != null
                ? PackageManagerHelper.installedPackages.get() : null;
        // Changes are applied only while the cache is loaded; once the soft reference has been
        // cleared, the next getPackageNames reloads the full list instead.
        if (!TextUtils.isEmpty(packageName) && keeper != null) {
            // Same lock as loadPackages, so a reload cannot interleave with an add or a remove.
            synchronized (PackageManagerHelper.class) {
                if (EventBus.appInstallAction.equals(action)) {
                    keeper.add(packageName);
                    PackageManagerHelper.notifyListeners(packageName, true);
                    Logger.logInfo("PackageManagerHelper: APP_INSTALL: " + packageName);
                } else if (EventBus.appRemoveAction.equals(action)) {
                    // add appends even when the name is already present, and remove drops only the
                    // first match.
                    keeper.remove(packageName);
                    PackageManagerHelper.notifyListeners(packageName, false);
                    Logger.logInfo("PackageManagerHelper: APP_REMOVE: " + packageName);
                }
            }
        }
    }

}
