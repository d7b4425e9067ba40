/*
 * Receives each scan item's state change together with the overall percent complete.
 */
package com.jalnerel.mobilecare.helper;

public interface ScanProgressListener {
    void onProgress(PapScanItem item, int overallPercent);
}
