/*
 * Provides one process-wide ScanController, created lazily under a lock on the first getInstance
 * call.
 */
package com.jalnerel.mobilecare.helper;

public class SharedScanController extends ScanController {
	private static final Object lock = new Object();
	private static SharedScanController instance;
	public static SharedScanController getInstance() {
		if(instance == null) {
			synchronized (lock) {
				if(instance == null) {
					instance = new SharedScanController();
				}
			}
		}
		return instance;
	}
	
}
