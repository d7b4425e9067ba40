/*
 * Lazily creates one process-wide instance that wraps a single EventConnector. start and stop are
 * synchronized on that instance. send is not synchronized; it passes content straight to the
 * connector and returns the connector's result.
 */
package com.jalnerel.mobilecare.api;

public class EventClient {

	private static EventClient mInstance = null;

	private static final Object synObj = new Object();

	private EventConnector eventConnector;

	private EventClient() {
		eventConnector = new EventConnector();
	}

	public synchronized void start() {
		eventConnector.start();
	}

	public synchronized void stop() {
		eventConnector.stop();
	}

	public static EventClient getInstance() {
		if (null == mInstance) {
			synchronized (synObj) {
				if (null == mInstance) {
					mInstance = new EventClient();
				}
			}
		}

		return mInstance;
	}

	public boolean send(String content) {
		return eventConnector.send(content);
	}
}
