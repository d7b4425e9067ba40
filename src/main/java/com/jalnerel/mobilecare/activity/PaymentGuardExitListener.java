/*
 * Button handler that records tracking action 16, adds the payment shortcut through the launcher
 * helper, and then finishes the activity. The shortcut is requested before the activity closes.
 */
package com.jalnerel.mobilecare.activity;

import android.widget.Button;

import com.jalnerel.mobilecare.customview.ButtonCallback;
import com.jalnerel.mobilecare.helper.LauncherShortcutHelper;
import com.jalnerel.mobilecare.statistic.InstallTracker;

class PaymentGuardExitListener implements ButtonCallback {

    final BaseActivity activity;

    final LauncherShortcutHelper helper;

    PaymentGuardExitListener(BaseActivity activity, LauncherShortcutHelper helper) {
        this.activity = activity;
        this.helper = helper;
    }

    @Override
    public void onButtonClick(Button button) {
        InstallTracker.recordAction(16);
        helper.addPaymentShortcut();
        activity.finish();
    }
}
