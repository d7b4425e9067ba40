/*
 * Holds the views of one contact row, plus two 128-char buffers that let bindView copy the name
 * from the cursor without making a new String.
 */
package com.jalnerel.mobilecare.activity;

import android.database.CharArrayBuffer;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

final class ContactViewHolder {
    public ImageView photo;

    public TextView name;

    public TextView number;

    public CheckBox checkBox;

    public CharArrayBuffer nameBuffer = new CharArrayBuffer(128);

    public CharArrayBuffer extraBuffer = new CharArrayBuffer(128);
}
