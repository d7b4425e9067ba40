package com.jalnerel.mobilecare.message;

import android.content.Intent;

/**
 * Listener of MessageCenter. It is an IntentListener of the same bus: MessageCenter keeps its
 * listeners in EventBus's table, so a message sent through either reaches both kinds.
 */
public interface MessageListener extends IntentListener {

    /**
     * Called on the main thread with the message; its action is the message name and its extras
     * carry the values sent with it.
     */
    void onMessageReceived(Intent intent);

    @Override
    default void onEvent(Intent intent) {
        onMessageReceived(intent);
    }
}
