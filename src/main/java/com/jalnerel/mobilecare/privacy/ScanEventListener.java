/*
 * Relays scan engine callbacks to a ScanListFragment. Start goes to onScanStarted, progress to
 * onProgress, finish to onLoadFinished and repair start to onScanReset. Category boundaries, stop,
 * the other repair events and scan errors are accepted and ignored.
 */
package com.jalnerel.mobilecare.privacy;

import com.jalnerel.mobilecare.model.AMCScanReceiveListener;

public class ScanEventListener implements AMCScanReceiveListener {

    final ScanListFragment fragment;

    protected ScanEventListener(ScanListFragment fragment) {

        this.fragment = fragment;
    }

    @Override
    public void onStart() {
        fragment.onScanStarted();
    }

    @Override
    public void onFinished() {
        fragment.onLoadFinished();
    }

    @Override
    public void onRunning(String category, int progress, int total, long size) {

        // Arguments pass through unchanged: the category name, the progress count, the total and
        // the size value.
        fragment.onProgress(category, progress, total, size);
    }

    @Override
    public void onStartScanCategory(String category) {
    }

    @Override
    public void onEndScanCategory(String category) {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onRepairStart() {
        fragment.onScanReset();
    }

    @Override
    public void onRepairCategoryFinished(String category) {

    }

    @Override
    public void onRepairFinished() {}

    @Override
    public void onRepairCancel() {}

    @Override
    public void onScanError() {}
}
