package com.jalnerel.mobilecare.receiver;

import com.jalnerel.mobilecare.helper.WifiSecurityChecker;

/**
 * Posted by WifiReceiver 10 s after a Wi-Fi network reports connected (a newer connection
 * replaces it): checks the network with a tip for the user and records the result.
 */
class WifiEnableTask implements Runnable {

    final WifiReceiver receiver;

    WifiEnableTask(WifiReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void run() {
        WifiSecurityChecker.getInstance().checkWifi(true);
    }

}
