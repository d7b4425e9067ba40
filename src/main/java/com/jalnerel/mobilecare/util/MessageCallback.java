/*
 * Callback for the pager's UI handler. It returns false on both paths, so every message goes on to
 * the Handler's own handleMessage, and posted Runnables never pass through it.
 */
package com.jalnerel.mobilecare.util;

import android.os.Handler;
import android.os.Message;

class MessageCallback implements Handler.Callback {
    final GridPager gridPager;

    MessageCallback(GridPager gridPager) {
        this.gridPager = gridPager;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (this.gridPager.cancelled) {
            return false;
        }
        return false;
    }
}
