/*
 * Row holder for ScanResultAdapter, keeping the adapter and the ScanResultItemView that the bind
 * methods store on each call.
 */
package com.cyroza.engine.ui.list;

import com.cyroza.engine.framework.adapter.BaseExpandableHolder;
import com.cyroza.engine.framework.view.ScanResultItemView;

class ScanResultHolder extends BaseExpandableHolder {

    final ScanResultAdapter scanAdapter;
    ScanResultItemView resultView;

    ScanResultHolder(ScanResultAdapter scanAdapter) {
        super(scanAdapter);
        this.scanAdapter = scanAdapter;
    }
}
