/*
 * Pairs an AppInfo waiting to be saved with whether a stored record existed for it, plus the
 * ScanHelper that queued it.
 */
package com.cyroza.engine.security;

import com.cyroza.engine.security.content.AppInfo;

public class PendingScan {
	public AppInfo appInfo;

	public boolean localScan;
	
	final ScanHelper helper;

	public PendingScan(ScanHelper helper) {
		this.helper = helper;
	}
}
