/*
 * Receives a contact's photo, or null, along with the contact id.
 */
package com.jalnerel.mobilecare.helper;

import android.graphics.drawable.Drawable;

public interface ContactPhotoCallback
{

    public abstract void onPhotoLoaded(Drawable drawable, String contactId);
}
