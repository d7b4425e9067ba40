/*
 * Handles repackaged push messages only while the user is logged in, by parsing the extras into a
 * ConnectEvent and dispatching on its name. The device-removed and account-deleted events share
 * one path: a device-removed intent is sent both in-process and system-wide, then a LogoutEvent is
 * posted on the default EventBus. The account-changed event updates the email and first name held
 * by ConnectProfileManager.
 */
package com.bd.android.connect.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import android.support.v4.content.LocalBroadcastManager;

import com.bd.android.connect.ConnectLog;
import com.bd.android.connect.ConnectNotInitializedException;
import com.bd.android.connect.bus.events.LogoutEvent;
import com.bd.android.connect.messages.ConnectEvent;
import com.bd.android.connect.messages.ConnectEventParser;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class ConnectAccountReceiver extends BroadcastReceiver {
    private static final String logTag = "ConnectAccountReceiver";
    private static final String accountChangedEvent = "account_changed";
    private static final String deviceRemovedEvent = "device_removed";
    private static final String accountDeletedEvent = "account_deleted";

    @Override
    public void onReceive(final Context context, Intent intent) {
        // Events that arrive after logout are dropped here, before any parsing.
        if (context == null || intent == null || !ConnectLoginState.isLoggedIn())
            return;

        String action = intent.getAction();
        if (action == null)
            return;
        if (action.equals("com.lantavia.gcm.intent.RECEIVE")) {
            ConnectEvent event = ConnectEventParser.parse(intent.getExtras());
            if (event != null) {
                String eventName = event.getName();
                ConnectLog.log(logTag, "onReceive() event " + event.toString());
                // Any event name other than the three constants matches no case, so it is only
                // logged.
                switch (eventName) {
                    case deviceRemovedEvent:
                    case accountDeletedEvent:
                        Intent reserIntent = new Intent("com.bd.android.shared.DEVICE_REMOVED");
                        // Logging to the account manager's logger is best-effort, so an
                        // uninitialized manager must not block the broadcasts and logout below.
                        try {
                            if (ConnectAccountManager.getInstance() != null)
                                ConnectLog.log(ConnectAccountManager.getInstance().getLogger(), eventName);
                        } catch (ConnectNotInitializedException e) {
                            // nothing
                        }
                        // The same intent goes to in-process receivers through
                        // LocalBroadcastManager and to other receivers through the system
                        // broadcast.
                        LocalBroadcastManager.getInstance(context).sendBroadcast(reserIntent);
                        context.sendBroadcast(reserIntent);

                        EventBus.getDefault().post(new LogoutEvent());
                        if (ConnectLog.DEBUG)
                            Log.e("EVENTBUS", "ConnectAccountReceiver posted a Logout event");
                        break;
                    case accountChangedEvent:
                        JSONObject jsonData = event.getData();
                        // optString returns an empty string for a missing key, so the stored email
                        // changes only when a non-empty new value arrives.
                        String newEmail = jsonData.optString("new_email");
                        if (!TextUtils.isEmpty(newEmail)) {
                            ConnectProfileManager.getInstance().setEmail(newEmail);
                        }
                        // Unlike the email, the first name has no emptiness check, so a message
                        // without "new_firstname" passes an empty string to setFirstName.
                        String newFirstName = jsonData.optString("new_firstname");
                        ConnectProfileManager.getInstance().setFirstName(newFirstName);
                        break;
                }
            }

        }

    }
}
