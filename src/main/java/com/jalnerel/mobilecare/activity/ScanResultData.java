/*
 * Holds the result of one detail load: the sorted child items to display, and the scan item they
 * were last taken from.
 */
package com.jalnerel.mobilecare.activity;

import com.jalnerel.mobilecare.model.ScanItem;

import java.util.ArrayList;

class ScanResultData {
    public ScanItem selectedItem;
    final OneScanResultDetailActivity activity;
    public ArrayList<ScanItem> items;

    ScanResultData(OneScanResultDetailActivity activity) {
        super();
        this.activity = activity;
        this.items = new ArrayList<>();
        return;
    }
}
