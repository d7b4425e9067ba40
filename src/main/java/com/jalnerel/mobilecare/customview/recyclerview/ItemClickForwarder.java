/*
 * Bridges the adapter's internal click hook to FreeRockRecyclerView's public OnItemClickListener.
 * It reads the listener on every click, so a listener set later takes effect, and it does nothing
 * when none is set.
 */
package com.jalnerel.mobilecare.customview.recyclerview;

import android.view.View;

class ItemClickForwarder implements ItemClickCallback {

    final FreeRockRecyclerView recyclerView;

    ItemClickForwarder(FreeRockRecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public void onItemClick(View v, int position, long id) {
        if (recyclerView.getOnItemClickListener() != null) {
            recyclerView.getOnItemClickListener().onItemClick(recyclerView, v, position, id);
        }
    }
}
