package com.jalnerel.mobilecare.customview;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * View holder that holds commonly used item views.
 * 
 */
public class ViewHolder {
    
    /**
     * The item checkBox.
     */
    public CheckBox checkBox;
    
    /**
     * The item icon.
     */
    public ImageView icon;
    
    /**
     * The main item name.
     */
    public TextView nameView;
    
    /**
     * The list detail content.
     */
    public TextView detailView;
}
