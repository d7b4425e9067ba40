/*
 * Stored as a view tag by MenuExpandableAdapter, so a recycled menu row reuses its ripple layout,
 * icon, title and badge views without looking them up again.
 */
package com.jalnerel.mobilecare.helper;

import android.widget.ImageView;
import android.widget.TextView;

import com.jalnerel.mobilecare.customview.lollipop.RippleRelativeLayout;

class GroupViewHolder {
    final MenuExpandableAdapter owner;
    //ListView的复用holder
    RippleRelativeLayout rippleLayout;
    ImageView icon;
    TextView title;
    ImageView badge;

    GroupViewHolder(MenuExpandableAdapter owner) {
        this.owner = owner;
    }
}
