/*
 * Tracks a socket connection with two counters. Connecting sets state to 12, and closing also
 * resets the counter to 13. Each other event bumps the counter and copies it into state, so after
 * a close the first event gives 14 and the next 15.
 */
package com.jalnerel.mobilecare.notification;

import java.util.ArrayList;

public class SocketConnectionState {
    @SuppressWarnings("ConstantConditions")
    private final boolean enabled = false;
    private final int resetValue = 12;
    private int counter = 13;
    private int state;
    private ArrayList<Integer> history = new ArrayList<Integer>();

    public void onConnected() {
        state = resetValue;
        logEvent("socket connect success");
    }

    public void onClosed() {
        counter = resetValue + 1;
        state = resetValue;
        logEvent("socket closed");
    }

    public void onEvent(String description) {
        counter++;
        state = counter;
        logEvent(description);
    }

    private void logEvent(String description) {
    }
}
