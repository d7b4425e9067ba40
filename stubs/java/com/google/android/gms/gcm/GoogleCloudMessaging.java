/*
 * Stand-in for Google Cloud Messaging (com.google.android.gms.gcm of Google Play services, which no
 * registry serves). Push delivery is Google's service and is not rebuilt: register() hands this app
 * a registration id of its own for the sender ids (the same id while the process lives), which the
 * app then sends to its server. It hands none without a sender id, failing as the real client does
 * (IOException INVALID_SENDER). getMessageType() reads the kind of a push intent from its
 * "message_type" extra; a push without one is a plain message.
 */
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class GoogleCloudMessaging {

    public static final String ERROR_SERVICE_NOT_AVAILABLE = "SERVICE_NOT_AVAILABLE";
    public static final String ERROR_INVALID_SENDER = "INVALID_SENDER";
    public static final String MESSAGE_TYPE_MESSAGE = "gcm";
    public static final String MESSAGE_TYPE_DELETED = "deleted_messages";
    public static final String MESSAGE_TYPE_SEND_ERROR = "send_error";

    private static GoogleCloudMessaging instance;

    private final String packageName;
    private final Map<String, String> registrations = new HashMap<>();

    private GoogleCloudMessaging(Context context) {
        packageName = context.getPackageName();
    }

    public static synchronized GoogleCloudMessaging getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleCloudMessaging(context.getApplicationContext());
        }
        return instance;
    }

    public synchronized String register(String... senderIds) throws IOException {
        if (senderIds == null || senderIds.length == 0 || senderIds[0].isEmpty()) {
            throw new IOException(ERROR_INVALID_SENDER);
        }
        String senders = Arrays.toString(senderIds);
        String id = registrations.get(senders);
        if (id == null) {
            id = packageName + ":" + UUID.randomUUID().toString().replace("-", "");
            registrations.put(senders, id);
        }
        return id;
    }

    public String getMessageType(Intent intent) {
        String type = intent.getStringExtra("message_type");
        return type == null ? MESSAGE_TYPE_MESSAGE : type;
    }
}
