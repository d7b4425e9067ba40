package com.bd.android.connect.login;

import android.content.Context;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.bd.android.connect.ConnectNotInitializedException;
import com.bd.android.connect.subscriptions.EventReceiver;
import com.lantavia.scanner.RemoteScanReceiver;

/**
 * The connect account of this device. The vendor's sign-in service can't be had, so this is a
 * plain stand-in: the application (MobileCare.onCreate) initialises it; before that getInstance
 * throws and the device counts as logged out. Initialising it signs the device in and registers the
 * receivers of the push messages that GCMReceiver hands on in the app (account events,
 * subscription changes, remote commands).
 */
public class ConnectAccountManager {
    private static ConnectAccountManager instance;

    private final Context context;

    private ConnectAccountManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized void init(Context context) {
        instance = new ConnectAccountManager(context);
        LocalBroadcastManager local = LocalBroadcastManager.getInstance(context);
        IntentFilter filter = new IntentFilter("com.lantavia.gcm.intent.RECEIVE");
        local.registerReceiver(new ConnectAccountReceiver(), filter);
        local.registerReceiver(new EventReceiver(), filter);
        local.registerReceiver(new RemoteScanReceiver(), filter);
    }

    public static synchronized ConnectAccountManager getInstance() {
        if (instance == null) {
            throw new ConnectNotInitializedException();
        }
        return instance;
    }

    static synchronized boolean isInitialized() {
        return instance != null;
    }

    public String getLogger() {
        return "ConnectAccount";
    }

    /**
     * Reloads the account from the sign-in service, which the stand-in does not have: nothing
     * changes.
     */
    public void refresh() {
    }
}
