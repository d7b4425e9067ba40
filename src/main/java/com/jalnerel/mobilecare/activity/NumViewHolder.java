/*
 * Holds the views of one number row, plus two 128-char buffers that let bindView copy the name
 * from the cursor without making a new String.
 */
package com.jalnerel.mobilecare.activity;

import android.database.CharArrayBuffer;
import android.widget.ImageView;
import android.widget.TextView;

class NumViewHolder {

    public ImageView photo;
    public TextView name;
    public TextView number;
    public CharArrayBuffer nameBuffer;
    public CharArrayBuffer extraBuffer;

    NumViewHolder() {
        this.nameBuffer = new CharArrayBuffer(128);
        this.extraBuffer = new CharArrayBuffer(128);
    }
}
