/*
 * Submits feedback off the UI thread. Before the work starts, the loading view is shown and both
 * buttons are disabled. The request is then built and performed in the background. Afterwards the
 * buttons are enabled again and the activity receives the success flag. The attached list is
 * passed to the request as given.
 */
package com.jalnerel.mobilecare.activity;

import com.jalnerel.mobilecare.api.FeedbackRequest;
import com.jalnerel.mobilecare.model.AntiTheftPass;
import com.jalnerel.mobilecare.model.PasswordInfo;
import com.jalnerel.mobilecare.storage.AntiTheftPassStore;
import com.jalnerel.mobilecare.storage.PrivacyLockerStore;
import com.jalnerel.mobilecare.util.BackgroundTask;

import java.util.ArrayList;

class FeedbackSubmitTask extends BackgroundTask<String, Integer, Boolean> {
    final FeedbackActivity activity;
    final ArrayList list;

    FeedbackSubmitTask(FeedbackActivity activity, ArrayList list) {
        this.activity = activity;
        this.list = list;
    }

    @Override
    protected void onPreExecute() {
        activity.loadingView.show();
        activity.submitButton.setEnabled(false);
        activity.cancelButton.setEnabled(false);
    }

    @Override
    protected Boolean doInBackground(String... args) {
        // Exactly four arguments are expected: args[0], the content at args[1], then args[2] and
        // args[3], handed to FeedbackRequest in that order. Any other count reports failure
        // without building a request.
        if (args.length != 4) {
            return false;
        }
        String content = args[1];
        // For feedback type 2, the content gets extra lines with the privacy locker value and the
        // anti-theft number. Each is written as N/A when no record is stored.
        if (activity.feedbackType == 2) {
            content += "\r\nThe numerical ciphers is:\r\n";
            content += "privacylocker: ";
            PasswordInfo passwd = PrivacyLockerStore.getInstance().getPasswordInfo();
            if (passwd != null) {
                content += passwd.mDef2 + "\r\n";
            } else {
                content += "N/A\r\n";
            }
            content += "antitheft: ";
            AntiTheftPass pass = AntiTheftPassStore.getInstance(activity).getPass();
            if (pass != null) {
                content += pass.getRannum() + "\r\n";
            } else {
                content += "N/A\r\n";
            }
        }

        FeedbackRequest request = new FeedbackRequest(activity, args[0], content,
                args[2], args[3], list, new FeedbackSubmitProgressListener(this));
        request.perform();
        return request.getApiResult().isSuccess();
    }

    @Override
    protected void onPostExecute(Boolean result) {
        // If the activity is finishing, the result is dropped and the loading view and buttons are
        // left as they are.
        if (activity.isFinishing()) {
            return;
        }
        activity.loadingView.hide();
        activity.submitButton.setEnabled(true);
        activity.cancelButton.setEnabled(true);

        activity.onSubmitCompleted(result);
    }
}
