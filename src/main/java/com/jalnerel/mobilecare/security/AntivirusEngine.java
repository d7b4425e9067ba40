/*
 * Holds integer constants for the scan types and for the kinds of scan messages, plus an empty
 * ScanInfo type.
 */
package com.jalnerel.mobilecare.security;

public class AntivirusEngine {

	public final static int SCAN_TYPE_FAST = 0;
	public final static int SCAN_TYPE_DEEP = 1;

	public final static int MSG_TYPE_SCAN_START = 0;
	public final static int MSG_TYPE_SCAN_STOP = 1;
	public final static int MSG_TYPE_SCAN_RUNNING = 2;
	public final static int MSG_TYPE_SCAN_STAGE = 3;
	public final static int MSG_TYPE_VIRUS_FOUND = 4;
	public final static int MSG_TYPE_SCAN_FINISHED = 5;

	/**
	 * What a finished or stopped scan reports to its IAntivirusLog.
	 */
	public static class ScanInfo {
	}
}
