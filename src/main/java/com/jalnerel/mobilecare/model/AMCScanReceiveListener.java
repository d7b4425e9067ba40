package com.jalnerel.mobilecare.model;

/**
 * The steps of a scan and repair run, as a scan screen receives them.
 */
public interface AMCScanReceiveListener {
    void onStart();

    void onFinished();

    void onRunning(String category, int total, int progress, long size);

    void onStartScanCategory(String category);

    void onEndScanCategory(String category);

    void onStop();

    void onRepairStart();

    void onRepairCategoryFinished(String category);

    void onRepairFinished();

    void onRepairCancel();

    void onScanError();
}
