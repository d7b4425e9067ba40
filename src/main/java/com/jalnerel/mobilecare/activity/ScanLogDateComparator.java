/*
 * Orders ScanLogEntry objects newest first by their lastModified time.
 */
package com.jalnerel.mobilecare.activity;

import java.util.Comparator;

class ScanLogDateComparator implements Comparator
{
	final ScanLogActivity activity;
	
	ScanLogDateComparator(ScanLogActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public int compare(Object lhs, Object rhs)
	{
		ScanLogEntry n1 = (ScanLogEntry)lhs;
		ScanLogEntry n2 = (ScanLogEntry)rhs;
	    return compareByDate(n1, n2);
	}
	
	public int compareByDate(ScanLogEntry n1, ScanLogEntry n2)
	{
		// Returns -1 when n1 is newer, so a later time sorts first. For example, 2000 against 1000
		// gives -1, and equal times give 0.
		if (n1.lastModified == n2.lastModified)
		{
			return 0;
		}
		else if(n1.lastModified > n2.lastModified)
		{
			return -1;
		}
		else
		{
			return 1;
		}
	}

}
