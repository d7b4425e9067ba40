package com.bd.android.connect;

/**
 * Thrown when the connect library is used before it was initialised.
 */
public class ConnectNotInitializedException extends RuntimeException {
    public ConnectNotInitializedException() {
        super("connect is not initialized");
    }
}
