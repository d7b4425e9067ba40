/*
 * Passes scan service events on to CacheScanFragment. Start resets the header and status. Running
 * reports start the counting thread once and update progress. Category ends check off rows. Finish
 * wakes the counting thread and starts the exit sequence. Stop unbinds and closes the screen. The
 * repair and error callbacks do nothing.
 */
package com.jalnerel.mobilecare.privacy;

import android.view.View;

import com.jalnerel.mobilecare.model.AMCScanReceiveListener;
import com.jalnerel.mobilecare.util.Logger;

class ScanReceiver implements AMCScanReceiveListener {
    final CacheScanFragment owner;

    ScanReceiver(CacheScanFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onStart() {
        owner.statusText.setVisibility(View.VISIBLE);
        owner.statusText.setText(owner.getLocalString("init_scan"));
        // The header starts at "0.00" and "B" until the counting thread posts its first value.
        owner.sizeText.setText("0.00");
        owner.unitText.setText("B");
    }

    @Override
    public void onStop() {
        Logger.logInfo("on stop");
        owner.onScanStopped();
    }

    @Override
    public void onFinished() {
        // running is cleared before the release, so the woken counting thread leaves its loop and
        // posts the exact total.
        owner.running = false;
        owner.progressSemaphore.release();
        owner.onScanFinished();
    }

    @Override
    public void onRunning(String category, int total, int progress, long size) {
        // Only a report that arrives while running is false starts a counting thread; setting the
        // flag keeps later reports from starting more.
        if (!owner.running) {
            (new Thread(owner.progressUpdater)).start();
            owner.running = true;
        }
        owner.onScanProgress(category, total, progress, size);
    }

    @Override
    public void onStartScanCategory(String category) {
        Logger.logInfo("onStartScanCategory");
    }

    @Override
    public void onEndScanCategory(String category) {
        Logger.logInfo("onEndScanCategory: " + category);
        owner.markCategoryDone(category);
        // The category is recorded after its row is marked; onScanFinished counts these entries to
        // decide how many rows to fade.
        owner.scannedCategories.add(category);
    }

    @Override
    public void onRepairStart() {

    }

    @Override
    public void onRepairCategoryFinished(String category) {

    }

    @Override
    public void onRepairFinished() {

    }

    @Override
    public void onRepairCancel() {

    }

    @Override
    public void onScanError() {

    }
}
