/*
 * Looks up the four child views of a battery mode row once, so bindItem can fill them without
 * searching the layout again. The settings-entrance icon is made visible here for every row,
 * whatever the layout sets.
 */
package com.jalnerel.mobilecare.privacy;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.customview.recyclerview.BaseViewHolder;

class BatteryModeViewHolder extends BaseViewHolder {
    public TextView descriptionView;

    public CheckBox checkBox;

    public TextView nameView;

    public ImageView iconView;
    
    public BatteryModeViewHolder(View itemView, BatteryModeAdapter adapter) {
        super(itemView, adapter);

        this.checkBox = (CheckBox) findView(itemView, R.id.battery_mode_selector);
        this.nameView = (TextView) findView(itemView, R.id.battery_mode_name);
        this.descriptionView = (TextView) findView(itemView, R.id.battery_mode_description);
        this.iconView = (ImageView) findView(itemView, R.id.battery_mode_settings_entrance);
        this.iconView.setVisibility(View.VISIBLE);
    }
}
