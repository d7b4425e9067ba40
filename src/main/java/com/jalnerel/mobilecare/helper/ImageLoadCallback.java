/*
 * Lets a caller receive a loaded bitmap for a view instead of having it set on the view directly.
 */
package com.jalnerel.mobilecare.helper;

import android.graphics.Bitmap;
import android.widget.ImageView;

public interface ImageLoadCallback {
	public void onImageLoaded(ImageView view,Bitmap bitmap);
}
