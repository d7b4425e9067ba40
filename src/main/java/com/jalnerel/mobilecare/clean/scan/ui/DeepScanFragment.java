/*
 * Runs the deep scan with target 4, counting the size up from the total passed in. It flags the
 * activity as scanning in the background while stopped and hands pending results to showDeepScan.
 */
package com.jalnerel.mobilecare.clean.scan.ui;

import com.jalnerel.mobilecare.activity.MainScanActivity;
import com.jalnerel.mobilecare.helper.ScanServiceConnection;
import com.jalnerel.mobilecare.model.ScanItem;
import com.jalnerel.mobilecare.privacy.CacheScanFragment;
import com.jalnerel.mobilecare.util.Logger;

import java.util.ArrayList;

/**
 * 深度扫描Fragment
 */
public class DeepScanFragment extends CacheScanFragment {

    private MainScanActivity activity;

    private ArrayList<ScanItem> deepScanResults;

    /**
     * Sets the size the superclass shows first and animates from.
     */
    public DeepScanFragment(long totalSize) {
        // Counting starts from the given total instead of 0.
        this.displayedSize = totalSize;
    }

    /**
     * onResume and onStop keep deepScanInBackground true only while this fragment is stopped.
     */
    @Override
    public void onResume() {
        super.onResume();
        activity.deepScanInBackground = false;
    }

    @Override
    public void onStop() {
        super.onStop();
        activity.deepScanInBackground = true;
    }

    @Override
    protected int getScanType() {
        return activity.scanType;
    }

    @Override
    protected void initCategories() {
        // Assigned before the superclass setup because getScanType() reads activity.scanType.
        activity = (MainScanActivity) getActivity();
        super.initCategories();
        Logger.debug("initData", (scanListener == null) + "");
        final ScanServiceConnection scanService = getScanManager();
        // The listener is registered as receiver before the scan thread starts.
        scanService.setReceiver(scanListener);

        //深度开始扫描
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Target 4 is the junk file scan.
                scanService.setScanTarget(4, scanListener);
                scanService.startScan();
            }
        }).start();
    }


    public void setScanResults(ArrayList<ScanItem> results) {
        deepScanResults = results;
    }

    @Override
    protected void onPendingResult(long totalSize, int itemsChecked) {
        MainScanActivity ma = (MainScanActivity) getActivity();
        if (ma != null) {
            ma.showDeepScan(this, getScanType(), totalSize, itemsChecked);
        }
    }

    @Override
    public void onDestroy() {
        Logger.debug("scanService", "deepScan onDestory");
        // Nulled before superclass teardown so that the listener field no longer references the
        // callbacks.
        scanListener = null;
        super.onDestroy();
    }
}
