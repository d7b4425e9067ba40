/*
 * Notified after the scan fragment has slid away and been hidden.
 */
package com.jalnerel.mobilecare.privacy;

public interface ScanStopListener {


    void onScanComplete();
}
