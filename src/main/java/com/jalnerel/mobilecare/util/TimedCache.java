package com.jalnerel.mobilecare.util;

import android.os.SystemClock;

/**
 * Holds one value for a given time: get returns it until the time has passed, then null.
 */
public class TimedCache<T> {

    private T value;
    private final long expiresAt;

    /**
     * @param lifetime how long the value stays, in milliseconds
     */
    public TimedCache(T value, long lifetime) {
        this.value = value;
        this.expiresAt = SystemClock.elapsedRealtime() + lifetime;
    }

    public synchronized T get() {
        if (SystemClock.elapsedRealtime() >= expiresAt) {
            value = null;
        }
        return value;
    }

    public synchronized void clear() {
        value = null;
    }
}
