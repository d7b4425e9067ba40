package com.jalnerel.mobilecare.clean.scan.ui;

import com.jalnerel.mobilecare.clean.scan.model.ResultItem;

import java.util.ArrayList;

public class QuickScanFragment extends BaseScanFragment {

    @Override
    protected void initCategories() {
        // The listener is registered and the scan starts before super builds the category views.
        // Callbacks that touch views are posted through the activity's handler, and categories
        // with no view yet are ignored.
        activity.setScanListener(scanListener);

        new Thread(new Runnable() {
            @Override
            public void run() {
                activity.scanService.startScan(scanListener, true);
            }
        }).start();
        super.initCategories();
    }

    @Override
    protected void stopScan() {
        super.stopScan();
    }

    @Override
    protected void onResultsReady(long totalSize, int itemsChecked, ArrayList<ResultItem> items) {
        MainScanActivity ma = (MainScanActivity) getActivity();
        if (ma != null) {
            // Scan type is reset to 0 before the result fragment is shown.
            ma.setScanType(0);
            ma.showResultFragment(this, totalSize, itemsChecked, items);
        }
    }

    @Override
    public void onDestroy() {
        scanListener = null;
        super.onDestroy();
    }

    @Override
    protected int getScanType() {
        // Type 0 selects the five quick-scan categories and makes the collapse count equal to the
        // result count.
        return 0;
    }
}
