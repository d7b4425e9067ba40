/*
 * Plain holder for update-check data, delivered by code 1 to ScanUiHandler.onUpdateCheckEnd.
 * Version strings default to "0" and numbers to 0.
 */
package com.cyroza.engine.security;

public class ScanRecord {

	public long createTime;
	public String engineVersion;
	public String libVersion;
	public int scanModel;
	public int status;
	public long timestamp;
	
	public ScanRecord() {
		status = 0;
		timestamp = 0;
		libVersion = "0";
		scanModel = 0;
		createTime = 0; 
		engineVersion = "0";
	}
}
