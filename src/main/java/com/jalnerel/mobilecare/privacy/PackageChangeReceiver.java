package com.jalnerel.mobilecare.privacy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Passes the package of an added or removed app to the page's install and remove hooks.
 */
class PackageChangeReceiver extends BroadcastReceiver {
    final PackageAwareFragment fragment;

    PackageChangeReceiver(PackageAwareFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getData() == null) {
            return;
        }
        String packageName = intent.getData().getSchemeSpecificPart();
        if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())) {
            fragment.onAppRemovedHook(packageName);
        } else if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
            fragment.onAppInstalledHook(packageName);
        }
    }
}
