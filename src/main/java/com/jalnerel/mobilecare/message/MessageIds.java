package com.jalnerel.mobilecare.message;

/**
 * MessageCenter under the name part of the callers use; all members are MessageCenter's.
 */
public final class MessageIds extends MessageCenter {

    private MessageIds() {
    }
}
