package com.jalnerel.mobilecare.helper;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

/**
 * Delivers the photo, possibly null, to the callback on the thread that called loadPhoto. path
 * holds the contact id.
 */
class ContactPhotoHandler extends Handler {
    final ContactPhotoLoader owner;
    final ContactPhotoCallback callback;
    final String path;

    ContactPhotoHandler(ContactPhotoLoader contactPhotoLoader, ContactPhotoCallback contactphotocallback, String s)
    {
        owner = contactPhotoLoader;
        callback = contactphotocallback;
        path = s;
    }

    @Override
    public void handleMessage(Message message) {
        callback.onPhotoLoaded((Drawable) message.obj, path);
    }
}
