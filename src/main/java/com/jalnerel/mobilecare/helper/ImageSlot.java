package com.jalnerel.mobilecare.helper;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.jalnerel.mobilecare.util.MediaUtils;
import com.jalnerel.mobilecare.util.UiCompat;

/**
 * Picked picture shown in an image view
 */
class ImageSlot {

    private Bitmap bitmap;
    private String imagePath;
    private Resources resources;
    private ImageView imageView;

    // Parent image picker helper
    final ImagePickerHelper owner;

    public ImageSlot(ImagePickerHelper helper, Resources resources, String imagePath) {
        owner = helper;
        this.resources = resources;
        this.imagePath = imagePath;
    }

    /**
     * Load bitmap from image path and set image view's background
     * @return true if loaded from image path, false if loaded from placeholder
     */
    public boolean load(ImageView imageView, int placeholderDrawableId) {
        boolean loadedFromPath = false;
        this.imageView = imageView;
        // The decoded bitmap is cached and reused by later calls until recycle.
        if (bitmap == null && !TextUtils.isEmpty(imagePath)) {
            // Decoded to the placeholder icon's size that ImagePickerHelper cached.
            bitmap = MediaUtils.decodeFileScaled(imagePath, owner.iconWidth, owner.iconHeight);
        }
        // Load placeholder if cannot load from image path
        if (bitmap != null) {
            loadedFromPath = true;
            BitmapDrawable bitmapDrawable = new BitmapDrawable(resources, bitmap);
            UiCompat.setBackgroundCompat(imageView, bitmapDrawable);
        } else {
            imageView.setBackgroundResource(placeholderDrawableId);
        }
        return loadedFromPath;
    }


    /**
     * Recycle bitmap and set image view's background to null
     */
    public void recycle() {
        if (bitmap != null && !bitmap.isRecycled()) {
            // The background is cleared before recycling so the view never draws a recycled
            // bitmap.
            UiCompat.setBackgroundCompat(this.imageView, null);
            bitmap.recycle();
            bitmap = null;
        }
        // Cleared even when no bitmap was held; the next load decodes the image again.
        imageView = null;
    }

}
