/*
 * Caches the views of one inflated group row; getGroupView stores it in the row's tag and reuses
 * it when the row is recycled.
 */
package com.jalnerel.mobilecare.privacy;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

class GroupViewHolder {
    final ScanExpandableAdapter adapter;
    TextView titleText;
    TextView sizeText;
    ImageView checkIcon;
    ImageView arrowIcon;
    ImageView emptyIcon;
    ViewGroup checkArea;

    GroupViewHolder(ScanExpandableAdapter adapter) {
        this.adapter = adapter;
    }
}
