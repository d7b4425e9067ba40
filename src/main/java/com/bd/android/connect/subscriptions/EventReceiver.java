/*
 * Acts only on "subscription_changed" events found in repackaged push messages. It updates
 * SubscriptionManager with the message's push hash, then refreshes the account on a new background
 * thread.
 */
package com.bd.android.connect.subscriptions;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.bd.android.connect.ConnectLog;
import com.bd.android.connect.ConnectNotInitializedException;
import com.bd.android.connect.login.ConnectAccountManager;
import com.bd.android.connect.messages.ConnectEvent;
import com.bd.android.connect.messages.ConnectEventParser;

public class EventReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, Intent intent) {
        // Unlike the account receiver, this receiver makes no login check before handling the
        // event.
        if (context == null || intent == null)
            return;
        String action = intent.getAction();
        if (action == null)
            return;

        if (action.equals("com.lantavia.gcm.intent.RECEIVE")) {
            Bundle extras = intent.getExtras();
            ConnectEvent event = ConnectEventParser.parse(extras);
            // Any other event name, or extras that do not parse into an event, are ignored.
            if (event != null && event.getName().equals("subscription_changed")) {
                String data = ConnectLog.getPushHash(extras);
                // The push hash from the same extras is passed as the update's data argument,
                // alongside true and a null middle argument.
                SubscriptionManager.getInstance().update(true, null, data);

                (new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            ConnectAccountManager.getInstance().refresh();
                        } catch (ConnectNotInitializedException ignored) {
                            // The account manager is not initialized yet, so there is nothing to refresh.
                        }
                    }
                })).start();

            }
        }
    }
}
