/*
 * Caches a grid cell's icon and label views, so rebinding the cell skips the findView lookups.
 */
package com.jalnerel.mobilecare.activity;

import android.widget.ImageView;
import android.widget.TextView;

class PaymentAppViewHolder {
    final PaymentAppAdapter adapter;
    ImageView icon;
    TextView label;

    PaymentAppViewHolder(PaymentAppAdapter adapter) {
        super();
        this.adapter = adapter;
        return;
    }
}
