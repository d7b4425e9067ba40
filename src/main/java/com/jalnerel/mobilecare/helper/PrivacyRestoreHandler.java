/*
 * Applies PrivacyRestoreThread's worker messages to the UI on the Looper thread where the handler
 * was created. Every message is dropped once the owner's activity is finishing. The codes 0 to 5
 * mirror the thread's MSG_ constants, covering showing the dialog, per-item start and result, and
 * percentage updates.
 */
package com.jalnerel.mobilecare.helper;

import android.os.Handler;
import android.os.Message;

import com.jalnerel.mobilecare.model.PrivacyProtectionInfo;

class PrivacyRestoreHandler extends Handler {
    @Override
    public void handleMessage(Message msg) {
        if (owner.activity.isFinishing()) {
            return;
        }
        switch (msg.what) {
            case 0:
                owner.showProgress();
                break;
            case 1:
                owner.onFinished((String) msg.obj);
                break;
            case 2:
                // Shows text such as "[2/5]photo.jpg" and resets the percentage for the new item.
                owner.decodingText.setText("[" + msg.arg1 + "/" + msg.arg2
                        + "]" + msg.obj);
                owner.percentText.setText("0%");
                break;
            case 3:
                owner.onItemResult((PrivacyProtectionInfo) msg.obj, true);
                break;
            case 4:
                owner.onItemResult((PrivacyProtectionInfo) msg.obj, false);
                break;
            case 5:
                // A zero total is skipped to avoid dividing by zero; a finished item's (1,1) gives
                // 100%.
                if (msg.arg2 > 0) {
                    int progress = (msg.arg1 * 100 / msg.arg2);
                    owner.percentText.setText(progress + "%");
                }
                break;
        }
    }

    final PrivacyRestoreThread owner;

    PrivacyRestoreHandler(PrivacyRestoreThread owner) {
        this.owner = owner;
    }
}
