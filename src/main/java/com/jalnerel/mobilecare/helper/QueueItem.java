/*
 * Pairs one queued parameter with its computed result so QueuedTask's worker can hand both to
 * onProgressUpdate.
 */
package com.jalnerel.mobilecare.helper;

public class QueueItem {
    public Object params;
    public Object result;

    protected QueueItem() {
    }
}
