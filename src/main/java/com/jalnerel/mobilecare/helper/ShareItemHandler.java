/*
 * Passes each prepared share item to the callback on the thread that called loadItemAsync, where
 * this handler was created.
 */
package com.jalnerel.mobilecare.helper;

import android.os.Handler;
import android.os.Message;

import com.jalnerel.mobilecare.model.ShareItem;

class ShareItemHandler extends Handler {
    final ShareItemLoader owner;
    final ShareItemCallback callback;

    ShareItemHandler(ShareItemLoader shareItemLoader, ShareItemCallback shareItemCallback)
    {
        owner = shareItemLoader;
        callback = shareItemCallback;
    }

    @Override
    public void handleMessage(Message message) {
        callback.onShareItemReady((ShareItem) message.obj);
    }
}
