/*
 * Runnable posted to the UI thread that hands a task's decoded bitmap, with its item, to the
 * loader's callback.
 */
package com.jalnerel.mobilecare.helper;

import android.graphics.Bitmap;

class SuccessNotifier implements Runnable {

    final ThumbnailTask task;
    final Bitmap bitmap;

    SuccessNotifier(ThumbnailTask task, Bitmap bitmap) {
        this.task = task;
        this.bitmap = bitmap;
    }

    public void run() {
        task.owner.callback.onLoaded(task.info, bitmap);
    }
}
