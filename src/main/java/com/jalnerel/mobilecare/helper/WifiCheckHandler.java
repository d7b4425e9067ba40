/*
 * Joins the results posted by the two check tasks and handles the tip timeout. It drives
 * WifiSecurityChecker's result display once both checks have reported.
 */
package com.jalnerel.mobilecare.helper;

import android.os.Handler;
import android.os.Message;

import com.jalnerel.mobilecare.util.Logger;

class WifiCheckHandler extends Handler {

    final WifiSecurityChecker checker;

    WifiCheckHandler(WifiSecurityChecker checker) {
        this.checker = checker;
    }

    @Override
    public void handleMessage(Message msg) {
        int what = msg.what;

        // tip timeout
        if (what == 3) {
            checker.dismissTip();
            return;
        }

        // Messages 0 and 1 carry a Boolean result in obj.
        boolean check = (Boolean) msg.obj;
        if (what == 0) {
            Logger.logInfo("wifi pwd check completed");
            checker.weakPassword = check;

        } else if (what == 1) {
            Logger.logInfo("wifi MIT check completed");
            checker.attackDetected = check;
        }

        // checkCount starts at 0, so the first result only increments it. The second result, of
        // either type, shuts the pool down and shows the outcome.
        if (checker.checkCount >= 1) {
            Logger.logInfo("wifi all check completed");
            checker.executor.shutdownNow();
            checker.showResult();
        } else {
            checker.checkCount++;
        }

    }

}
