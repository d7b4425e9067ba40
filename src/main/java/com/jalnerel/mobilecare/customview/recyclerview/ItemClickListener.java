package com.jalnerel.mobilecare.customview.recyclerview;

import android.view.View;

/**
 * Reports the position it is given, read from the holder at click time, and getItemId for that
 * same position.
 */
class ItemClickListener implements View.OnClickListener {

    final int position;
    final BaseRecyclerAdapter adapter;

    ItemClickListener(BaseRecyclerAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // Clicks are dropped until a view has installed its forwarder.
        if (adapter.internalListener != null) {
            adapter.internalListener.onItemClick(v, position, adapter.getItemId(position));
        }
    }
}
