/*
 * Runs when the tip timeout elapses and sends message 3, which makes the handler dismiss the tip.
 */
package com.jalnerel.mobilecare.helper;

class WifiTipTimeoutTask implements Runnable {

    final WifiSecurityChecker checker;

    WifiTipTimeoutTask(WifiSecurityChecker checker) {
        this.checker = checker;
    }

    @Override
    public void run() {
        checker.handler.sendEmptyMessage(3);
    }

}
