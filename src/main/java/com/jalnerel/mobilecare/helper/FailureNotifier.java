package com.jalnerel.mobilecare.helper;

/**
 * Posted to the UI thread to report that no bitmap could be loaded.
 */
class FailureNotifier implements Runnable {

    final ThumbnailTask task;

    FailureNotifier(ThumbnailTask task) {
        this.task = task;
    }

    public void run() {
        task.owner.callback.onLoadFailed(task.info);
    }
}
