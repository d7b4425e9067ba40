/*
 * Starts BDScanRemoteService when the user is logged in and a repackaged push message parses as a
 * remote command named "scan". The original push extras are forwarded whole as the "command"
 * bundle, and the service parses them again.
 */
package com.lantavia.scanner;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import android.support.v4.content.ContextCompat;

import com.bd.android.connect.login.ConnectLoginState;
import com.bd.android.connect.remote.RemoteClient;
import com.bd.android.connect.remote.RemoteCommand;

public class RemoteScanReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (context == null || intent == null)
            return;

        String action = intent.getAction();
        if (action == null)
            return;

        // Commands that arrive while the user is logged out are dropped.
        if (!ConnectLoginState.isLoggedIn())
            return;

        if (action.equals("com.lantavia.gcm.intent.RECEIVE")) {
            Bundle extras = intent.getExtras();
            RemoteCommand remoteCommand = RemoteClient.parseCommand(extras);
            if (remoteCommand == null)
                return;

            // Commands with any other name are ignored by this receiver.
            if (remoteCommand.getName().equals("scan")) {
                Intent scanIntent = new Intent(context, BDScanRemoteService.class);
                scanIntent.setAction("scan");
                scanIntent.putExtra("command", extras);
                // From Android O the service is started with startForegroundService, which obliges
                // it to call startForeground; BDScanRemoteService does so in onCreate.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    ContextCompat.startForegroundService(context, scanIntent);
                } else {
                    context.startService(scanIntent);
                }
            }
        }
    }
}
