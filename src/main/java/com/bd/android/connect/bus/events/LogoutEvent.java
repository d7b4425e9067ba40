package com.bd.android.connect.bus.events;

/**
 * Posted on the EventBus when the device leaves its connect account.
 */
public class LogoutEvent {
}
