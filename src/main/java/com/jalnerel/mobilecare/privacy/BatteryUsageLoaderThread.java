/*
 * Runs the adapter's name and flag resolution off the main thread, then posts message 0 so the UI
 * handler attaches the list.
 */
package com.jalnerel.mobilecare.privacy;

class BatteryUsageLoaderThread extends Thread {
    final BatteryUsageFragment fragment;

    BatteryUsageLoaderThread(BatteryUsageFragment fragmentParam) {
        this.fragment = fragmentParam;
    }

    @Override
    public void run() {
        fragment.adapter.resolveNames();
        fragment.uiHandler.sendEmptyMessage(0);
    }
}
