/*
 * Progress listener passed to the feedback request, holding the submit task that created it; its
 * progress callback changes no state.
 */
package com.jalnerel.mobilecare.activity;

import com.jalnerel.mobilecare.net.ProgressListener;

class FeedbackSubmitProgressListener implements ProgressListener {
    final FeedbackSubmitTask task;

    FeedbackSubmitProgressListener(FeedbackSubmitTask task) {
        this.task = task;
    }

    @Override
    public void onProgress(long current, long total) {

    }
}
