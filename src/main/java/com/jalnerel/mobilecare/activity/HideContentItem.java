/*
 * One row of the hide-content picker, wrapping a contact, a call log or a short message. Each
 * constructor sets one source and leaves the others null, and the adapter checks them in that
 * order. The adapter may later fill contact for call-log and SMS items.
 */
package com.jalnerel.mobilecare.activity;

import com.jalnerel.mobilecare.helper.ContactEntry;
import com.jalnerel.mobilecare.model.CallLogInfo;
import com.jalnerel.mobilecare.model.ShortMessageInfo;

class HideContentItem {
    final PrivacyHideContentSelectActivity activity;
    ContactEntry contact;
    CallLogInfo callLog;
    ShortMessageInfo shortMessage;

    public HideContentItem(PrivacyHideContentSelectActivity activity, ContactEntry contact) {
        this.activity = activity;
        this.contact = contact;
    }

    public HideContentItem(PrivacyHideContentSelectActivity activity, CallLogInfo callLog) {
        this.activity = activity;
        this.callLog = callLog;
    }

    public HideContentItem(PrivacyHideContentSelectActivity activity, ShortMessageInfo shortMessage) {
        this.activity = activity;
        this.shortMessage = shortMessage;
    }
}
