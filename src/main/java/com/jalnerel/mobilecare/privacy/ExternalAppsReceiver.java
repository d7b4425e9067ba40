/*
 * Forwards each non-null package name in an external-applications-available broadcast to the
 * fragment's onPackageChanged. Other actions, and intents without a package list, are ignored.
 */
package com.jalnerel.mobilecare.privacy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ExternalAppsReceiver extends BroadcastReceiver {
    final PackageAwareFragment fragment;

    ExternalAppsReceiver(PackageAwareFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (!action.equals(Intent.ACTION_EXTERNAL_APPLICATIONS_AVAILABLE)) {
            return;
        }
        if (intent.hasExtra(Intent.EXTRA_CHANGED_PACKAGE_LIST)) {
            String[] packageNames = intent.getStringArrayExtra(Intent.EXTRA_CHANGED_PACKAGE_LIST);
            if (packageNames != null) {
                for (String pkg : packageNames) {
                    if (pkg != null) {
                        fragment.onPackageChanged(pkg);
                    }
                }
            }
        }
    }

}
