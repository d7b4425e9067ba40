package com.jalnerel.mobilecare.message;

/**
 * MessageCenter under the name part of the callers use; all members are MessageCenter's.
 */
public final class MessageDispatcher extends MessageCenter {

    private MessageDispatcher() {
    }
}
