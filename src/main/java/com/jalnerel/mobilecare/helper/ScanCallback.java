/*
 * Receives a scan's start, each item added to the store, and the scan's end.
 */
package com.jalnerel.mobilecare.helper;

public interface ScanCallback {
    void onStart();
    void onFinish();

    void onItemAdded();
}
