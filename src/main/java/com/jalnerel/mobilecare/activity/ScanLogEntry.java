/*
 * One scan log file as shown in the list: the file, its modification time, formatted date, parsed
 * type index and localized type label.
 */
package com.jalnerel.mobilecare.activity;

import java.io.File;

class ScanLogEntry
{
	final ScanLogActivity activity;
	
	public File file;
	public String type;
	public String date;
	public int typeIndex;
	public long lastModified;
	
	ScanLogEntry(ScanLogActivity activity)
	{
		this.activity = activity;
	}
}
