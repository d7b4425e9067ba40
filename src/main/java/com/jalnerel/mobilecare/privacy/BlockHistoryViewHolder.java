/*
 * Holds the views of one history row, looked up once when the row is inflated and reused when the
 * adapter rebinds it.
 */
package com.jalnerel.mobilecare.privacy;

import android.widget.CheckBox;
import android.widget.TextView;

class BlockHistoryViewHolder {
    CheckBox checkBox;
    TextView numberText;
    TextView dateText;
    TextView bodyText;
    final BlockHistoryFragment owner;

    BlockHistoryViewHolder(BlockHistoryFragment fragment) {
        this.owner = fragment;
    }
}
