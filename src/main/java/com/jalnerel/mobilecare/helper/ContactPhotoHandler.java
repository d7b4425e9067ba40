package com.jalnerel.mobilecare.helper;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

/**
 * Delivers the photo, possibly null, to the callback on the thread that called loadPhoto, with the
 * contact id.
 */
class ContactPhotoHandler extends Handler {
    final ContactPhotoLoader owner;
    final ContactPhotoCallback callback;
    final String contactId;

    ContactPhotoHandler(ContactPhotoLoader owner, ContactPhotoCallback callback, String contactId)
    {
        this.owner = owner;
        this.callback = callback;
        this.contactId = contactId;
    }

    @Override
    public void handleMessage(Message message) {
        callback.onPhotoLoaded((Drawable) message.obj, contactId);
    }
}
