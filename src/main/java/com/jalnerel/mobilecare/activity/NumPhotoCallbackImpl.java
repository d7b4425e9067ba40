/*
 * Callback for asynchronous photo loads in ImportNumFromContacts. It finds the contact list's
 * image tagged with the key, which is the contact id set in bindView, and shows the drawable
 * there. A null drawable or a row that is not found is ignored.
 */
package com.jalnerel.mobilecare.activity;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.jalnerel.mobilecare.helper.ContactPhotoCallback;

class NumPhotoCallbackImpl implements ContactPhotoCallback {
    final NumFromContactsCursorAdapter adapter;

    NumPhotoCallbackImpl(NumFromContactsCursorAdapter adapter) {
        this.adapter = adapter;
    }

    public void onPhotoLoaded(Drawable drawable, String key) {
        ImageView imageView = (ImageView) this.adapter.activity.contactList.findViewWithTag(key + "");
        if (drawable != null && imageView != null) {
            imageView.setImageDrawable(drawable);
            imageView.invalidate();
        }

    }
}
