/*
 * Holds the views of one inflated child row so recycled rows skip findViewById; its check listener
 * is repositioned on each bind.
 */
package com.jalnerel.mobilecare.privacy;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

class ChildViewHolder {
    final ScanExpandableAdapter adapter;
    ImageView icon;
    TextView nameText;
    TextView sizeText;
    TextView descText;
    View checkArea;
    ChildCheckListener childCheckListener;

    ChildViewHolder(ScanExpandableAdapter adapter) {
        this.adapter = adapter;
    }
}
