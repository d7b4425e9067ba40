/*
 * Handles the tip's block button: records action 18 with InstallTracker, opens the system Wi-Fi
 * settings through the checker's helper, then closes the tip.
 */
package com.jalnerel.mobilecare.helper;

import android.widget.Button;

import com.jalnerel.mobilecare.customview.ButtonCallback;
import com.jalnerel.mobilecare.statistic.InstallTracker;

class WifiTipBlockListener implements ButtonCallback {

    final WifiSecurityChecker checker;

    WifiTipBlockListener(WifiSecurityChecker checker) {
        this.checker = checker;
    }

    @Override
    public void onButtonClick(Button button) {
        InstallTracker.recordAction(18);
        // The checker's field is package-visible, so it is recreated here if cleared.
        if (checker.passwordChecker == null) {
            checker.passwordChecker = new SystemSettingsHelper();
        }
        checker.passwordChecker.openWifiSettings();
        checker.dismissTip();
    }

}
