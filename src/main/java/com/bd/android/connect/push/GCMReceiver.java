/*
 * Routes incoming push traffic and push-registration requests. A raw push intent has its extras
 * copied into a new intent with the "com.lantavia.gcm.intent.RECEIVE" action, tagged with a data
 * URI built from the push hash when one exists, and sent only through LocalBroadcastManager. A
 * registration request clears the sender's registered flag in PushRegistrar and then asks
 * PushManager to register again. A send request clears a topic-sent flag in the same way and then
 * asks PushManager to subscribe.
 */
package com.bd.android.connect.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import android.support.v4.content.LocalBroadcastManager;

import com.bd.android.connect.ConnectLog;
import com.bd.android.connect.ConnectNotInitializedException;
import com.bd.android.connect.login.ConnectAccountManager;

import org.json.JSONException;
import org.json.JSONObject;

public class GCMReceiver extends BroadcastReceiver {
    private static final String logTag = GCMReceiver.class.getSimpleName();


    @Override
    public void onReceive(Context context, Intent intent) {

        if (context == null || intent == null) {
            return;
        }
        String action = intent.getAction();

        if (action == null) {
            return;
        }
        ConnectLog.log(logTag, "connect.push.GCMReceiver onReceive action: " + action);
        // Raw push messages are repackaged under com.lantavia.gcm.intent.RECEIVE and delivered
        // only in-process, to receivers listening for that action.
        if (action.equals("com.google.android.c2dm.intent.RECEIVE")) {
            Bundle extras = intent.getExtras();
            // A push without extras has nothing to forward, so it is dropped before any intent is
            // built.
            if (extras == null) {
                return;
            }
            Intent newIntent = new Intent("com.lantavia.gcm.intent.RECEIVE");
            newIntent.putExtras(extras);
            String pushHash = ConnectLog.getPushHash(extras);
            if (pushHash != null) {
                Uri.Builder builder = new Uri.Builder();
                builder.scheme("bdpush");
                builder.authority(pushHash);
                newIntent.setData(builder.build());
            }
            try {
                if (ConnectAccountManager.getInstance() != null)
                    ConnectLog.log(ConnectAccountManager.getInstance().getLogger(), "GCMReceiver.onReceive");
            } catch (ConnectNotInitializedException e) {
                // Nothing to do
            }
            LocalBroadcastManager.getInstance(context).sendBroadcast(newIntent);

        } else {
            // The sender name is read for both the registration and the send action; any other
            // action does nothing.
            String senderName = intent.getStringExtra("INTENT_EXTRAS_SENDER");
            PushRegistrar push = PushRegistrar.getInstance(context);
            if (action.equals("com.lantavia.gcm.intent.REGISTRATION")) {
                if (senderName != null) {
                    // The registered flag is cleared before the register call for this sender is
                    // made.
                    push.setRegistered(senderName, false);
                    PushManager.getInstance().register(senderName, null, null);
                }
            } else if (action.equals("com.lantavia.gcm.intent.SEND")) {
                String token = intent.getStringExtra("google_token");
                String topic = intent.getStringExtra("push_topic");
                String appName = intent.getStringExtra("app_id");
                String destination = intent.getStringExtra("connect_destination");
                JSONObject jDest = null;
                if (destination != null) {
                    try {
                        // Malformed destination JSON is ignored, so jDest stays null and is passed
                        // on below as no destination.
                        jDest = new JSONObject(destination);
                    } catch (JSONException e) {
                        // Nothing
                    }
                }
                // All four strings must be present; if any is missing, the send request is dropped
                // without a flag change.
                if (senderName != null && token != null && topic != null && appName != null) {
                    // The flag key joins sender, app id, topic and the destination text with no
                    // separator; for example sender "S", app "A" and topic "T" give "SAT" followed
                    // by the PushPayloadHelper string.
                    push.setTopicSent(senderName + appName + topic + PushPayloadHelper.asString(jDest), false);
                    PushManager.getInstance().subscribe(senderName, token, appName, topic, jDest, null);
                }

            }
        }
    }
}
