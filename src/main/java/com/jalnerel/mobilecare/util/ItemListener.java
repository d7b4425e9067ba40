package com.jalnerel.mobilecare.util;

import android.widget.BaseAdapter;

/** Told what happened to a row of a list's adapter: redrawn, given up, or ticked or unticked. */
public interface ItemListener {
    void onItemUpdated(BaseAdapter adapter, int position);

    void onItemCancelled(BaseAdapter adapter, int position);

    void onItemChecked(BaseAdapter adapter, int position, boolean show);
}
