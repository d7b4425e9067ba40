/*
 * Holds the icon, name and status views of one payment guard row, which PaymentGuardAppsAdapter
 * fills in. The container is the only view here looked up with findAndBindView, and the adapter
 * turns it on or off.
 */
package com.jalnerel.mobilecare.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.customview.recyclerview.BaseViewHolder;

class PaymentGuardAppViewHolder extends BaseViewHolder {

    ImageView icon;
    TextView name;
    TextView status;

    View container;

    public PaymentGuardAppViewHolder(View itemView, PaymentGuardAppsAdapter adapter) {
        super(itemView, adapter);
        icon = (ImageView) findView(itemView, R.id.icon);
        name = (TextView) findView(itemView, R.id.name);
        status = (TextView) findView(itemView, R.id.status);
        container = findAndBindView(itemView, R.id.item_container);
    }
}
