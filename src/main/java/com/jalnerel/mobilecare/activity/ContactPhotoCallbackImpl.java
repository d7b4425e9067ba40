/*
 * Callback for asynchronous contact photo loads. It finds the row image whose tag equals the key,
 * which is the contact id set in bindView, and shows the drawable there.
 */
package com.jalnerel.mobilecare.activity;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.jalnerel.mobilecare.helper.ContactPhotoCallback;

class ContactPhotoCallbackImpl implements ContactPhotoCallback {

    final ContactsCursorAdapter adapter;

    ContactPhotoCallbackImpl(ContactsCursorAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onPhotoLoaded(Drawable drawable, String key) {
        ImageView imageView = (ImageView) this.adapter.activity.listView.findViewWithTag("" + key);
        // A null drawable, or no row on screen under that tag, is skipped.
        if (drawable != null && imageView != null) {
            imageView.setImageDrawable(drawable);
            imageView.invalidate();
        }
    }
}
