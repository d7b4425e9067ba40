/*
 * Loads contact photos from the contacts provider behind a soft-reference cache. loadPhoto returns
 * a cached photo at once when it can. Otherwise it returns null and starts a ContactPhotoThread,
 * which fetches the photo, stores it in photoCache and posts it to a ContactPhotoHandler. That
 * handler calls the callback on the caller's thread. Each cache miss starts its own thread.
 */
package com.jalnerel.mobilecare.helper;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.provider.ContactsContract.Contacts;

import com.jalnerel.mobilecare.util.AppEnv;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ContactPhotoLoader {
    private static ContentResolver resolver = AppEnv.getContext().getContentResolver();
    /**
     * Soft references let cached photos be reclaimed under memory pressure. A cleared entry
     * triggers a reload. Synchronized, as the load threads write it while the caller reads it.
     */
    Map<String, SoftReference<Drawable>> photoCache;

    public ContactPhotoLoader()
    {
        photoCache = Collections.synchronizedMap(new HashMap<String, SoftReference<Drawable>>());
    }

    /**
     * The ContactPhotoHandler created here binds to the calling thread's Looper, so callers need a
     * Looper thread, such as the main thread.
     */
    public Drawable loadPhoto(String id, ContactPhotoCallback callback) {
        Drawable drawable = null;
        if (photoCache.containsKey(id)) {
            SoftReference softReference = photoCache.get(id);
            drawable = (Drawable) softReference.get();
            // A contact with no photo is cached as a reference to null, so it reaches this point
            // too and is fetched again.
            if (drawable != null) {
                return drawable;
            }
        }
        Handler handler = new ContactPhotoHandler(this, callback, id);
        ContactPhotoThread contactPhotoThread = new ContactPhotoThread(this, id, handler);
        contactPhotoThread.start();
        return drawable;
    }

    public static Drawable fetchContactPhoto(String id) {
        Drawable drawable = null;
        // The id must be a decimal contact row id; Long.parseLong throws NumberFormatException
        // otherwise.
        Uri uri = ContentUris.withAppendedId(Contacts.CONTENT_URI, Long.parseLong(id));
        InputStream inputStream = Contacts.openContactPhotoInputStream(resolver, uri);
        if (inputStream != null) {
            try {
                drawable = Drawable.createFromStream(inputStream, null);
            } finally {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    // Nothing more to release.
                }
            }
        }
        return drawable;
    }

}
