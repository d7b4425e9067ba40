/*
 * Holds one history row: the call or message record, an optional contact photo, a record count and
 * a checked flag.
 */
package com.jalnerel.mobilecare.helper;

import android.graphics.Bitmap;

import com.jalnerel.mobilecare.storage.ContactCallSmsRecord;

public class HistoryItem
{
    final PrivacyAddressBookHelper helper;
    public int count;
    public boolean checked;
    public ContactCallSmsRecord record;
    public Bitmap icon;
    
    public HistoryItem(final PrivacyAddressBookHelper privacyAddressBookHelper, final ContactCallSmsRecord contactCallSmsRecord) {
        this(privacyAddressBookHelper, contactCallSmsRecord, false, 0);
    }
    
    public HistoryItem(final PrivacyAddressBookHelper helper, final ContactCallSmsRecord record, final boolean checked, final int count) {
        this.helper = helper;
        this.record = record;
        this.count = count;
        // A non-positive count forces checked to false; e.g. (checked true, count 0) stores false,
        // while (true, 3) stays true.
        this.checked = count <= 0 ? false : checked;
    }
    
    public void setIcon(final Bitmap icon) {
        this.icon = icon;
    }
    
}
