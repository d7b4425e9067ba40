/*
 * Closes the tip without further action; dismissTip still records the remind-later delay when the
 * run allows reminders.
 */
package com.jalnerel.mobilecare.helper;

import android.widget.Button;

import com.jalnerel.mobilecare.customview.ButtonCallback;

class WifiTipIgnoreListener implements ButtonCallback {

    final WifiSecurityChecker checker;

    WifiTipIgnoreListener(WifiSecurityChecker checker) {
        this.checker = checker;
    }

    @Override
    public void onButtonClick(Button button) {
        checker.dismissTip();
    }

}
