/*
 * Runnable posted to the UI thread when a task skips a non-system video; it reports the item to
 * the loader's callback as failed.
 */
package com.jalnerel.mobilecare.helper;

class VideoFailureNotifier implements Runnable {

    final ThumbnailTask task;

    VideoFailureNotifier(ThumbnailTask task) {
        this.task = task;
    }

    public void run() {
        task.owner.callback.onLoadFailed(task.info);
    }
}
