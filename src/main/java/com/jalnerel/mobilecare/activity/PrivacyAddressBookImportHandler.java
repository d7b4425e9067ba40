/*
 * Applies import messages on the looper the handler was created on. Message 1 updates the progress
 * bar and percent text. Message 2 ends the import and chooses what to show from the CleanResult
 * counts. Every message is ignored once the activity is finishing.
 */
package com.jalnerel.mobilecare.activity;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.jalnerel.mobilecare.helper.CleanResult;

class PrivacyAddressBookImportHandler extends Handler {

    final PrivacyAddressBookNoContentActivity activity;

    PrivacyAddressBookImportHandler(PrivacyAddressBookNoContentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (!activity.isFinishing()) {
            switch (msg.what) {
                case 1:
                    // Progress is shown only when both the progress bar and the status view exist.
                    if (activity.importProgress != null && activity.importStatusView != null) {
                        activity.importProgress.setProgress(msg.arg1);
                        // For example, arg1 of 42 shows as "42%".
                        activity.importStatusView.setText("" + msg.arg1 + "%");
                    }
                    break;
                case 2: {
                    // The busy state is cleared and the dialog closed before the result is
                    // checked, so even a null result ends the import.
                    activity.importing = false;
                    activity.dismissProgressDialog();
                    CleanResult result = (CleanResult) msg.obj;
                    if (result != null) {
                        // For example, with smsTotal 3 and callLogTotal 2, allNum is 5. If nothing
                        // was removed, the failed tip is shown. If 2 records were removed and
                        // errorTip is empty, the activity finishes with its result. When allNum is
                        // 0, the no-record tip is shown instead. A non-empty errorTip is shown
                        // even when some records were removed.
                        int allNum = result.smsTotal + result.callLogTotal;
                        int delNum = result.smsRemoved + result.callLogRemoved;
                        if (allNum == 0) {
                            activity.showMessageDialog(activity.getLocalString("privacy_phone_number_no_record_tips"));
                        } else {
                            if (delNum == 0) {
                                activity.showMessageDialog(activity.getLocalString("privacy_record_import_failed_tips"));
                            } else {
                                if (!TextUtils.isEmpty(result.errorTip)) {
                                    activity.showMessageDialog(result.errorTip);
                                } else {
                                    activity.finishWithResult();
                                }
                            }
                        }

                    }
                }
                break;
            }
        }

    }
}
