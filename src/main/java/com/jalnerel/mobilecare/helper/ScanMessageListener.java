package com.jalnerel.mobilecare.helper;

import android.os.Message;

import com.jalnerel.mobilecare.model.AMCScanListener;
import com.jalnerel.mobilecare.model.NotifyMessage;

class ScanMessageListener
        implements AMCScanListener
{

    ScanMessageListener(ScanServiceConnection scanserviceconnection)
    {
        scanner = scanserviceconnection;
    }

    @Override
    public void onScanMessage(NotifyMessage notifymessage)
    {
        // Each notification is handed to the connection's handler, so it is processed on that
        // handler's thread rather than the scanner's.
        Message message = Message.obtain(scanner.handler, 0, notifymessage);
        message.sendToTarget();
    }

    final ScanServiceConnection scanner;
}
