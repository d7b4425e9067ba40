/*
 * Routes cancelling the tip dialog to the checker's dismissTip, so remind-later state is recorded
 * as with the buttons.
 */
package com.jalnerel.mobilecare.helper;

import android.content.DialogInterface;

class WifiTipCancelListener implements DialogInterface.OnCancelListener {

    final WifiSecurityChecker checker;

    WifiTipCancelListener(WifiSecurityChecker checker) {
        this.checker = checker;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        checker.dismissTip();
    }

}
