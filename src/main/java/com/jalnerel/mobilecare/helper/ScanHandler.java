/*
 * Turns the scanner's messages into ScanCallback calls on the handler's thread; any message other
 * than start or item-added is reported as finished.
 */
package com.jalnerel.mobilecare.helper;

import android.os.Handler;
import android.os.Message;

class ScanHandler extends Handler {

    final PrivacyFileScanner owner;

    ScanHandler(PrivacyFileScanner scanner) {
        owner = scanner;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == owner.MSG_START) {
            owner.callback.onStart();
        } else if (msg.what == owner.MSG_ITEM_ADDED) {
            owner.callback.onItemAdded();
        } else {
            owner.callback.onFinish();
        }
    }
}
