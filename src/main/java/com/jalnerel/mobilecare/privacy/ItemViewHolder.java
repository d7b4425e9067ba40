/*
 * Caches one ignore-list row's name and package views, kept as the row's tag by
 * ScanItemAdapter.getView.
 */
package com.jalnerel.mobilecare.privacy;

import android.widget.TextView;

class ItemViewHolder {

    final ScanItemAdapter adapter;

    TextView nameText;

    TextView packageText;

    ItemViewHolder(ScanItemAdapter adapter) {
        this.adapter = adapter;
    }
}
