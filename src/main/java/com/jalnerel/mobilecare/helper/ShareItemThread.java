/*
 * Prepares one share item on its own thread by loading its name and icon. It posts the item as
 * what 0 only if isInit is true; otherwise the callback is never called.
 */
package com.jalnerel.mobilecare.helper;

import android.os.Handler;
import android.os.Message;

import com.jalnerel.mobilecare.model.ShareItem;

class ShareItemThread extends Thread {
    final ShareItemLoader owner;
    final ShareItem item;
    final Handler handler;

    ShareItemThread(ShareItemLoader shareItemLoader, ShareItem shareItem, Handler handler)
    {
        owner = shareItemLoader;
        item = shareItem;
        this.handler = handler;
    }

    @Override
    public void run() {
        ShareItem shareItem = owner.prepareShareItem(item);
        if (shareItem.isInit()) {
            Message message = handler.obtainMessage(0, shareItem);
            handler.sendMessage(message);
        }
    }
}
