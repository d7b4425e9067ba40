/*
 * Runs prepareScanItem for one item on a pool thread. It posts the result as what 0 only when the
 * item has package info, so the callback never receives items whose lookup failed.
 */
package com.jalnerel.mobilecare.helper;

import android.os.Handler;
import android.os.Message;

import com.jalnerel.mobilecare.model.ScanItem;

class ScanItemTask implements Runnable {

    final ScanItemLoader owner;
    final ScanItem item;
    final Handler handler;

    ScanItemTask(ScanItemLoader loader, ScanItem item, Handler handler) {
        this.owner = loader;
        this.item = item;
        this.handler = handler;
    }

    @Override
    public void run() {
        ScanItem scanItem = owner.prepareScanItem(item);
        if (scanItem.getPackageInfo() != null) {
            Message message = handler.obtainMessage(0, scanItem);
            handler.sendMessage(message);
        }

    }
}
