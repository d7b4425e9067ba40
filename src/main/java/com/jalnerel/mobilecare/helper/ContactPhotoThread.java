/*
 * Fetches one contact's photo on its own thread and caches it before posting. A callback that
 * calls loadPhoto again therefore finds it in the cache. The photo, possibly null, is sent to the
 * handler with what 0.
 */
package com.jalnerel.mobilecare.helper;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.SoftReference;

class ContactPhotoThread extends Thread {
    final ContactPhotoLoader owner;
    final String contactId;
    final Handler handler;

    ContactPhotoThread(ContactPhotoLoader owner, String contactId, Handler handler)
    {
        this.owner = owner;
        this.contactId = contactId;
        this.handler = handler;
    }

    @Override
    public void run() {
        Drawable drawable = ContactPhotoLoader.fetchContactPhoto(contactId);
        owner.photoCache.put(contactId, new SoftReference<Drawable>(drawable));
        Message message = handler.obtainMessage(0, drawable);
        handler.sendMessage(message);
    }
}
