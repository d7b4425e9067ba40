package com.jalnerel.mobilecare.helper;

import com.jalnerel.mobilecare.R;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnerel.mobilecare.customview.recyclerview.BaseViewHolder;

public class HistoryViewHolder extends BaseViewHolder
{
    public ImageView icon;
    public TextView badge;
    public TextView name;
    public TextView time;
    public TextView summary;

    public View root;
    
    public HistoryViewHolder(final View view, final HistoryAdapter historyAdapter) {
        super(view, historyAdapter);
        // Only the root uses findAndBindView; the others are plain lookups. All ids must exist in
        // the inflated row layout.
        this.root = this.findAndBindView(view, R.integer.history_item_root);
        this.icon = this.findView(view, R.integer.history_item_icon);
        this.badge = this.findView(view, R.integer.history_item_badge);
        this.name = this.findView(view, R.integer.history_item_name);
        this.time = this.findView(view, R.integer.history_item_time);
        this.summary = this.findView(view, R.integer.history_item_summary);
    }
}
