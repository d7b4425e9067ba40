package com.jalnerel.mobilecare.helper;

/**
 * Kept by the task killer from its first scan until it is destroyed. The task killer only starts
 * and stops it; nothing in it watches yet, so stop() just marks it ended.
 */
public class ProcessMonitor {
    private boolean running = true;

    public void stop() {
        running = false;
    }
}
