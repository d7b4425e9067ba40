package com.jalnerel.mobilecare.activity;

/**
 * Closes the Wi-Fi security tip when nobody answered it within WifiSecurityActivity's timeout.
 */
class TimeoutRunnable implements Runnable {
    private final WifiSecurityActivity activity;

    TimeoutRunnable(WifiSecurityActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.dismissAndFinish();
    }
}
