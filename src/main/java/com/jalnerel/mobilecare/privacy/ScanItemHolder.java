/*
 * Looks up and caches a scan row's icon, title, status icon and progress bar once, when the holder
 * is created, so ScanAdapter can set them on each bind.
 */
package com.jalnerel.mobilecare.privacy;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.customview.recyclerview.BaseViewHolder;

class ScanItemHolder extends BaseViewHolder {

    ImageView iconView;
    TextView titleView;
    ImageView statusIcon;
    ProgressBar progressBar;

    public ScanItemHolder(View itemView, ScanAdapter adapter) {
        super(itemView, adapter);

        iconView = (ImageView) findView(itemView, R.id.icon);
        titleView = (TextView) findView(itemView, R.id.title);
        statusIcon = (ImageView) findView(itemView, R.id.icon_status);
        progressBar = (ProgressBar) findView(itemView, R.id.progress);
    }
}
