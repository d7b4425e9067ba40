/*
 * Redraws a ScanItemAdapter's list each time an item finishes loading. ScanItemAdapter hands one
 * to loadItemAsync for items without package info.
 */
package com.jalnerel.mobilecare.activity;

import com.jalnerel.mobilecare.helper.ScanItemCallback;
import com.jalnerel.mobilecare.model.ScanItem;

class AdapterRefreshListener
    implements ScanItemCallback
{
    final ScanItemAdapter adapter;

    AdapterRefreshListener(ScanItemAdapter scanItemAdapter)
    {
        adapter = scanItemAdapter;
    }

    public void onScanItemReady(ScanItem scanItem)
    {
        adapter.notifyDataSetChanged();
    }
}
