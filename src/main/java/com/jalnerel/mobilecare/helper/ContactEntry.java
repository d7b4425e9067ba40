/*
 * Plain mutable record for one contact row: display name, number and photo, plus call or SMS type,
 * date and body.
 */
package com.jalnerel.mobilecare.helper;

import android.graphics.drawable.Drawable;

public class ContactEntry {

    public String displayName;
    public int type;
    public long date;
    public String number;
    public String body;
    public Drawable photo;
}
