/*
 * Hands each prepared scan item to the callback on the Looper thread that called loadItemAsync,
 * where this handler was created.
 */
package com.jalnerel.mobilecare.helper;

import android.os.Handler;
import android.os.Message;

import com.jalnerel.mobilecare.model.ScanItem;

class ScanItemHandler extends Handler {
    final ScanItemLoader owner;
    final ScanItemCallback callback;

    ScanItemHandler(ScanItemLoader scanItemLoader, ScanItemCallback scanItemCallback) {
        owner = scanItemLoader;
        callback = scanItemCallback;
    }

    @Override
    public void handleMessage(Message msg) {
        callback.onScanItemReady((ScanItem) msg.obj);
    }
}
