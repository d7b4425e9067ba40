/*
 * Keeps a view flow's position when its adapter's data changes, then has the flow refresh its
 * views.
 */
package com.jalnerel.mobilecare.customview;

import android.database.DataSetObserver;
import android.view.View;

/**
 * simple {@link DataSetObserver} that get scroll position for new dataSet
 * 
 */
class FlowDataObserver extends DataSetObserver {
    final FreeRockViewFlow flow;

    FlowDataObserver(FreeRockViewFlow flow) {
        this.flow = flow;
    }

    @Override
    public void onChanged() {
        // The child at the current buffer slot is matched against adapter items by equals; the
        // first match becomes the new adapter index, and with no match the index is left
        // unchanged.
        View oldestView = flow.getChildAt(flow.currentBufferIndex);
        if (oldestView != null) {
            for (int i = 0; i < flow.adapter.getCount(); i++) {
                if (oldestView.equals(flow.adapter.getItem(i))) {
                    flow.currentAdapterIndex = i;
                    break;
                }
            }
        }
        flow.refreshViews();
    }

    @Override
    public void onInvalidated() {
    }
}
