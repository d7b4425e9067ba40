/*
 * Turns queued list positions into bitmaps for ImageCacheRecyclerAdapter. The adapter's
 * clampPosition is called on the worker thread, and each result goes back to its onBitmapLoaded
 * from onProgressUpdate. maxSize is the capacity of the pending-position ring buffer.
 */
package com.jalnerel.mobilecare.helper;

import android.graphics.Bitmap;

class BitmapLoader extends QueuedTask<Integer, Bitmap> {

    final ImageCacheRecyclerAdapter owner;

    BitmapLoader(ImageCacheRecyclerAdapter owner, int maxSize) {
        super(maxSize);
        this.owner = owner;
    }

    @Override
    public void onResult(Integer position, Bitmap bitmap) {
        setBitmap(position, bitmap);
    }

    @Override
    public Bitmap processItem(Integer position) {
        // Runs on the background thread, so clampPosition must not touch views.
        return getBitmap(position);
    }

    public Bitmap getBitmap(Integer position) {
        return owner.clampPosition(position);
    }

    public void setBitmap(Integer position, Bitmap bitmap) {
        owner.onBitmapLoaded(position, bitmap);
    }

}
