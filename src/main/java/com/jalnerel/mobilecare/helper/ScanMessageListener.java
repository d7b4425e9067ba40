/*
 * Turns each scan notification into a message with what 0 and the NotifyMessage as obj. The
 * message goes to the connection's handler, so it is handled on that handler's thread.
 */
package com.jalnerel.mobilecare.helper;

import android.os.Message;

import com.jalnerel.mobilecare.model.AMCScanListener;
import com.jalnerel.mobilecare.model.NotifyMessage;

class ScanMessageListener
        implements AMCScanListener
{

    ScanMessageListener(ScanServiceConnection connection)
    {
        scanner = connection;
    }

    @Override
    public void onScanMessage(NotifyMessage notifyMessage)
    {
        Message message = Message.obtain(scanner.handler, 0, notifyMessage);
        message.sendToTarget();
    }

    final ScanServiceConnection scanner;
}
