/*
 * Dialog button callback for the guard screen that passes the package named at construction to
 * PackageUtils.uninstall. The guard activity is stored, but the tap does not use it.
 */
package com.jalnerel.mobilecare.activity;

import android.widget.Button;

import com.jalnerel.mobilecare.customview.ButtonCallback;
import com.jalnerel.mobilecare.util.PackageUtils;

class PaymentGuardOpenListener implements ButtonCallback {
    final PaymentGuardActivity activity;
    final String packageName;

    PaymentGuardOpenListener(PaymentGuardActivity activity, String packageName) {
        super();
        this.activity = activity;
        this.packageName = packageName;
        return;
    }

    @Override
    public void onButtonClick(Button button) {
        PackageUtils.uninstall(this.packageName);
        return;
    }
}
