/*
 * For messages with what == 1, updates the helper's progress bar and percentage text from arg2 on
 * the handler's thread; e.g. arg2 45 shows "45%". Missing views are skipped.
 */
package com.jalnerel.mobilecare.helper;

import android.os.Handler;
import android.os.Message;

class ProgressHandler extends Handler {
    final PrivacyAddressBookHelper helper;

    ProgressHandler(final PrivacyAddressBookHelper helper) {
        this.helper = helper;
    }

    @Override
    public void handleMessage(final Message message) {
        if (message.what == 1 && this.helper.progressView != null && this.helper.progressText != null) {
            this.helper.progressView.setProgress(message.arg2);
            this.helper.progressText.setText(message.arg2 + "%");
        }
    }
}
