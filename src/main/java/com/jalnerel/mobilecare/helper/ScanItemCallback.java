/*
 * Receives a scan item after its package info, name and icon have been prepared.
 */
package com.jalnerel.mobilecare.helper;

import com.jalnerel.mobilecare.model.ScanItem;

public interface ScanItemCallback {
    void onScanItemReady(ScanItem scanItem);
}
