/*
 * Holds the icon, title, size and status views of one task-killer row, filled by ScanItemAdapter.
 */
package com.jalnerel.mobilecare.activity;

import android.widget.ImageView;
import android.widget.TextView;

class ScanItemViewHolder
{
    final TaskKillerActivity activity;
    ImageView icon;
    ImageView repairStatus;
    TextView size;
    TextView title;

    ScanItemViewHolder(TaskKillerActivity killerActivity)
    {
        activity = killerActivity;
    }
}
