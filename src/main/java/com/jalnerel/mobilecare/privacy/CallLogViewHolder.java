/*
 * Holds the views of one call log row, looked up once from the inflated layout by resource id so
 * the fragment can bind each entry without repeated searches.
 */
package com.jalnerel.mobilecare.privacy;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.customview.recyclerview.BaseViewHolder;

public class CallLogViewHolder extends BaseViewHolder {
    public View rowView;
    public ImageView avatarView, actionIcon;
    public TextView typeText, durationText, dateText;

    public CallLogViewHolder(View itemView, RecordAdapter parentAdapter) {
        super(itemView, parentAdapter);

        rowView = findView(itemView, R.id.view_bg);
        avatarView = findView(itemView, R.id.contact_icon);
        // The view with id number_name shows the call type text, not a number or name.
        typeText = findView(itemView, R.id.number_name);
        durationText = findView(itemView, R.id.call_duration);
        dateText = findView(itemView, R.id.contact_date);
        actionIcon = findView(itemView, R.id.img_call);
    }
}
