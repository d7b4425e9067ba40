/*
 * Saves each message body to the owner's block history, then has the owner report the block
 * counts.
 */
package com.jalnerel.mobilecare.receiver;

import android.os.Handler;
import android.os.Message;

class BlockSmsStaticHandler extends Handler {
    final BlockSmsStaticReceiver owner;

    BlockSmsStaticHandler(BlockSmsStaticReceiver owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        // A message whose obj is not a String makes this cast throw.
        String body = (String) msg.obj;
        owner.saveBlockHistory(body);
        owner.reportBlockCounts();
    }
}
