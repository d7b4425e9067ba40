package com.jalnerel.mobilecare.customview;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Views of a list row: title, description, icon and check box.
 */
public class CustomItemView {
    public TextView mTitle;
    public TextView mDesc;
    public ImageView mIcon;
    public CheckBox mCheckBox;
}
