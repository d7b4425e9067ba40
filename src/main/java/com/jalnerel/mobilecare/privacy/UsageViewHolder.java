/*
 * Keeps the views of one battery usage row, such as the name, summary, percent text, progress bar
 * and icons, together with the adapter that owns the row.
 */
package com.jalnerel.mobilecare.privacy;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalnerel.mobilecare.customview.lollipop.MarqueeTextView;
import com.jalnerel.mobilecare.customview.lollipop.RippleImageView;

class UsageViewHolder {
    MarqueeTextView nameText;
    TextView summaryText;
    TextView percentText;
    ProgressBar progressBar;
    ImageView icon;
    final BatteryUsageAdapter adapter;
    RippleImageView actionIcon;

    UsageViewHolder(BatteryUsageAdapter batteryUsageAdapter) {
        this.adapter = batteryUsageAdapter;
    }
}
