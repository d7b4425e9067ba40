/*
 * Carries messages from the encoding worker thread to the thread that owns the handler, where it
 * updates the progress dialog and calls the encoder's callback. Message codes match FileEncoder's
 * MSG_ constants. 0 shows the dialog and 2 names the current file. 5 sets the percentage, 3
 * delivers a finished file and 4 reports an error. 1 closes the dialog and ends the run.
 */
package com.jalnerel.mobilecare.helper;

import android.os.Handler;
import android.os.Message;

import com.jalnerel.mobilecare.model.PrivacyProtectionInfo;

class EncodeHandler extends Handler {
    final FileEncoder owner;

    EncodeHandler(FileEncoder fileEncoder) {
        owner = fileEncoder;
    }

    @Override
    public void handleMessage(Message msg) {
        // Drops every message once the encoder is marked finished or its activity is gone or
        // finishing, so no view or callback is touched after that.
        if (owner.finished) {
            return ;
        }
        if (owner.activity == null || owner.activity.isFinishing()) {
            return ;
        }

        switch (msg.what) {
            case 3: // file encoded
                if (msg.obj != null) {
                    PrivacyProtectionInfo protectionInfo = (PrivacyProtectionInfo) msg.obj;
                    owner.callback.onSuccess(protectionInfo);
                }
                break;
            case 2: // current file name
                // arg1 is the 1-based position and arg2 the file count, so the second of five
                // files shows as "[2/5]photo.jpg"; the percentage restarts at 0% for each file.
                owner.statusText.setText("[" + msg.arg1 + "/" + msg.arg2 + "]" + msg.obj);
                owner.percentText.setText("0%");
                break;
            case 5: // progress
                if (msg.arg2 > 0) {
                    // updateProgress always sends arg2 = 100, so arg1 is already a percentage: 67
                    // * 100 / 100 gives 67%.
                    int progress = msg.arg1 * 100 / msg.arg2;
                    owner.percentText.setText(progress + "%");
                }
                break;
            case 0: // show dialog
                owner.showProgressDialog();
                break;
            case 4: // error
                String defaultMessage = StringResources.getString("encoder_faild");
                // Falls back to the generic localized failure text when the worker put no error
                // string in the message.
                String errorMessage = msg.obj != null ? msg.obj.toString() : defaultMessage;
                owner.callback.onError(errorMessage);
                break;
            case 1: // finished
                owner.dismissProgressDialog();
                owner.callback.onFinished();
                break;
        }
    }
}
