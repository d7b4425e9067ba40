/*
 * Process-wide singleton that wraps one EventConnector: start, stop and send all forward to it.
 * getInstance creates the instance lazily, with a second null check inside synObj so that two
 * racing callers still share one object.
 */
package com.jalnerel.mobilecare.framework.api;

public class EventClient {
    private static EventClient mInstance;
    private static final Object synObj = new Object();
    private EventConnector eventConnector = new EventConnector();

    private EventClient() {
    }

    /**
     * start to connect event coming server
     */
    public synchronized void start() {
        eventConnector.start();
    }

    public synchronized void stop() {
        eventConnector.stop();
    }

    public static EventClient getInstance() {
        if (mInstance == null) {
            synchronized (synObj) {
                if (mInstance == null) {
                    mInstance = new EventClient();
                }
            }
        }
        return mInstance;
    }

    /**
     * send data by socket, return false if failed
     */
    public boolean send(String data) {
        // Returns false when there is no connected socket or the write throws. It does not block
        // on a reconnect.
        return eventConnector.send(data);
    }

}
