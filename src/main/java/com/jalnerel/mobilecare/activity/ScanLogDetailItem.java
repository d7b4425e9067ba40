/*
 * One row of a scan log detail list: name, size, date string and content path.
 */
package com.jalnerel.mobilecare.activity;

class ScanLogDetailItem
{
	final ScanLogDetailActivity activity;
	
	int size;
	String name;
	String date;
	String path;
	
	ScanLogDetailItem(ScanLogDetailActivity activity)
	{
		this.activity = activity;
	}
}
