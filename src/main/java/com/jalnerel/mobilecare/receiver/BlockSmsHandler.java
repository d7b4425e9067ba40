/*
 * Takes the body carried by each handled message, saves it to the owner's block history, then has
 * the owner notify the block counts.
 */
package com.jalnerel.mobilecare.receiver;

import android.os.Handler;
import android.os.Message;

class BlockSmsHandler extends Handler {
    final BlockSmsReceiver owner;

    BlockSmsHandler(BlockSmsReceiver owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        String body = (String) msg.obj;
        owner.saveBlockHistory(body);
        owner.notifyBlockCounts();

    }
}
