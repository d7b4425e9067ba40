/*
 * Passes every item click from the list view unchanged to the pager's GridCallback, so clicks
 * still reach it after the pager is cancelled.
 */
package com.jalnerel.mobilecare.util;

import android.view.View;
import android.widget.AdapterView;

class ItemClickForwarder implements AdapterView.OnItemClickListener {
    final GridPager gridPager;

    ItemClickForwarder(GridPager gridPager) {
        this.gridPager = gridPager;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        this.gridPager.callback.onItemClick(adapterView, view, position, id);
    }
}
