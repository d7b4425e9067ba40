/*
 * Holds the views of one row for SecurityAuditAdapter. The badge is always made visible here, and
 * only the item_action view goes through findAndBindView.
 */
package com.jalnerel.mobilecare.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.customview.recyclerview.BaseViewHolder;

class ZoneItemViewHolder extends BaseViewHolder {
    public ImageView iconView;
    public TextView titleView;
    public TextView summaryView;
    public ImageView badgeView;
    public TextView extraTextView;

    public ZoneItemViewHolder(View root, SecurityAuditAdapter adapter) {
        super(root, adapter);

        iconView = (ImageView)findView(root, R.id.item_icon);
        titleView = (TextView)findView(root, R.id.item_title);
        summaryView = (TextView)findView(root, R.id.item_summary);
        badgeView = (ImageView)findView(root, R.id.item_badge);
        badgeView.setVisibility(View.VISIBLE);
        // Fetched with root.findViewById instead of findView, unlike the other views.
        extraTextView = root.findViewById(R.id.item_extra);
        // The bound view is not kept in a field.
        findAndBindView(root, R.id.item_action);
    }
}
