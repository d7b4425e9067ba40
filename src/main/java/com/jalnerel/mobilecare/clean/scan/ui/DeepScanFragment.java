package com.jalnerel.mobilecare.clean.scan.ui;

import com.jalnerel.mobilecare.clean.scan.model.ResultItem;
import com.jalnerel.mobilecare.util.Logger;

import java.util.ArrayList;

/**
 * 深度扫描Fragment
 */
public class DeepScanFragment extends BaseScanFragment {

    private ArrayList<ResultItem> deepScanResults;

    public DeepScanFragment(long totalSize) {
        // Counting starts from the given total instead of 0, and initViews shows it at once.
        this.displayedSize = totalSize;
    }

    @Override
    public void onResume() {
        super.onResume();
        // deepScanInBackground is true only while this fragment is stopped and the scan has not
        // ended.
        activity.deepScanInBackground = false;
    }

    @Override
    public void onStop() {
        super.onStop();
        activity.deepScanInBackground = true;
    }

    @Override
    protected int getScanType() {
        // Valid only after onCreateView has set activity.
        return activity.scanType;
    }

    @Override
    protected void initCategories() {
        super.initCategories();
        Logger.debug("initData", (scanListener == null) + "");
        // The listener is registered before the scan thread starts, so the activity has it for the
        // first callbacks.
        activity.setScanListener(scanListener);

        //深度开始扫描
        new Thread(new Runnable() {
            @Override
            public void run() {
                activity.scanService.startScan(scanListener, false);
            }
        }).start();
    }


    public void setScanResults(ArrayList<ResultItem> results) {
        deepScanResults = results;
    }

    @Override
    protected void onResultsReady(long totalSize, int itemsChecked, ArrayList<ResultItem> items) {
        MainScanActivity ma = (MainScanActivity) getActivity();
        if (ma != null) {
            ma.showDeepResultFragment(this, getScanType(), totalSize, itemsChecked, items);
        }
    }

    @Override
    public void onDestroy() {
        Logger.debug("scanService", "deepScan onDestory");
        scanListener = null;
        super.onDestroy();
    }
}
