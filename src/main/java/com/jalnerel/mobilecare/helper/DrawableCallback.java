/*
 * Receives a loaded drawable and its file path; it is called on a DrawableLoader worker thread.
 */
package com.jalnerel.mobilecare.helper;

import android.graphics.drawable.Drawable;

public interface DrawableCallback
{

    public abstract void onDrawableLoaded(Drawable drawable, String path);
}
