package com.jalnerel.mobilecare.customview;

import android.widget.CheckBox;
import android.widget.TextView;

public class CustomImportItemView {
    public TextView mTitle;
    public TextView mDesc;
    public CheckBox mCheckBox;
}
