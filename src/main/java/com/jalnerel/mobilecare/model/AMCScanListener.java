package com.jalnerel.mobilecare.model;

/**
 * Receives every progress message of a ScanManager run.
 */
public interface AMCScanListener {
    void onScanMessage(NotifyMessage message);
}
