/*
 * Applies progress messages to the fragment's progress bar and percentage text on the handler's
 * thread.
 */
package com.jalnerel.mobilecare.privacy;

import android.os.Handler;
import android.os.Message;

class ProgressHandler extends Handler {
    final PrivacyRecordFragment fragment;

    ProgressHandler(PrivacyRecordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message message) {
        // The views exist only after showProgressDialog, so messages that arrive earlier are
        // dropped. arg1, the progress type, is ignored.
        if (message.what == 1 && fragment.progressView != null && fragment.progressText != null) {
            fragment.progressView.setProgress(message.arg2);
            fragment.progressText.setText(message.arg2 + "%");
        }
    }
}
