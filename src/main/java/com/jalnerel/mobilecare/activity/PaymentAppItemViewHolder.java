/*
 * Finds the views of one submit-list row and sets their base look: the summary line is hidden, the
 * check icon is shown, and the submit button gets 15-unit text and no background.
 */
package com.jalnerel.mobilecare.activity;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.customview.recyclerview.BaseViewHolder;
import com.jalnerel.mobilecare.util.UiCompat;

class PaymentAppItemViewHolder extends BaseViewHolder {

    public View rowView;
    public TextView categoryLabel;
    public ImageView icon;
    public TextView name;
    public Button submitButton;
    public ImageView checkIcon;

    public PaymentAppItemViewHolder(View itemView, PaymentProtectSubmitAdapter adapter) {
        super(itemView, adapter);
        // The row container is the only view here looked up with findAndBindView rather than
        // findView.
        rowView = findAndBindView(itemView, R.id.item_container);
        categoryLabel = (TextView) findView(itemView, R.id.category);
        icon = (ImageView) findView(itemView, R.id.icon);
        name = (TextView) findView(itemView, R.id.name);
        findView(itemView, R.id.summary).setVisibility(View.GONE);
        checkIcon = (ImageView) findView(itemView, R.id.check_icon);
        checkIcon.setVisibility(View.VISIBLE);
        submitButton = (Button) findView(itemView, R.id.submit_button);
        submitButton.setTextSize(15.f);
        // With no background drawable, the button reads as a plain text label. The adapter uses it
        // to show the submitted tip on category 2 rows.
        UiCompat.setBackgroundCompat((View) submitButton, (Drawable) null);

    }
}
