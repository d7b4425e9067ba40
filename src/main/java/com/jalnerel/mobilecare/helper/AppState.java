/*
 * Lazily creates and returns one shared AppState, a ScanController, by checking the field twice
 * around a lock.
 */
package com.jalnerel.mobilecare.helper;

public class AppState extends ScanController {
	private static AppState loader = null;
	private static final Object lock = new Object();

	public static AppState getInstance() {
		if (null == loader) {
			synchronized (lock) {
				if (null == loader) {
					loader = new AppState();
				}
			}
		}
		return loader;
	}
}
