package com.jalnerel.mobilecare.clean.scan.ui;

import com.jalnerel.mobilecare.activity.MainScanActivity;
import com.jalnerel.mobilecare.helper.ScanServiceConnection;
import com.jalnerel.mobilecare.privacy.CacheScanFragment;

public class QuickScanFragment extends CacheScanFragment {

    @Override
    protected void initCategories() {
        // The listener is registered and the scan starts before super builds the category views.
        // Callbacks that touch views are posted through the scan connection's handler, and
        // categories with no view yet are ignored.
        final ScanServiceConnection scanService = getScanManager();
        scanService.setReceiver(scanListener);

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Target 0 is the quick scan.
                scanService.setScanTarget(0, scanListener);
                scanService.startScan();
            }
        }).start();
        super.initCategories();
    }

    @Override
    protected void onStopClicked() {
        super.onStopClicked();
    }

    @Override
    protected void onPendingResult(long totalSize, int itemsChecked) {
        MainScanActivity ma = (MainScanActivity) getActivity();
        if (ma != null) {
            // Scan type is reset to 0 before the result fragment is shown.
            ma.setScanType(0);
            ma.showQuickScan(this, totalSize, itemsChecked);
        }
    }

    @Override
    public void onDestroy() {
        scanListener = null;
        super.onDestroy();
    }

    @Override
    protected int getScanType() {
        // Type 0 selects the quick-scan categories and makes the collapse count equal to the
        // result count.
        return 0;
    }
}
