package com.jalnerel.mobilecare.activity;

import android.os.Handler;

/**
 * The main-thread handler on which WifiSecurityActivity posts its TimeoutRunnable.
 */
class WifiTimeoutHandler extends Handler {
    final WifiSecurityActivity activity;

    WifiTimeoutHandler(WifiSecurityActivity activity) {
        this.activity = activity;
    }
}
