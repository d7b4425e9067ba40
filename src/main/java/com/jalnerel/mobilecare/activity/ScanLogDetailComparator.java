/*
 * Sorts ScanLogDetailItem objects by their date string in descending order. With a lexically
 * ordered format such as yyyy-MM-dd, the newest comes first.
 */
package com.jalnerel.mobilecare.activity;

import java.util.Comparator;

class ScanLogDetailComparator implements Comparator
{
	final ScanLogDetailActivity activity;
	
	ScanLogDetailComparator(ScanLogDetailActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public int compare(Object lhs, Object rhs) 
	{
		ScanLogDetailItem n1 = (ScanLogDetailItem)lhs;
		ScanLogDetailItem n2 = (ScanLogDetailItem)rhs;
	    return compareByDateDescending(n1, n2);
	}
	
	public int compareByDateDescending(ScanLogDetailItem n1, ScanLogDetailItem n2)
	{
		// The swapped operands give descending order. A null date in either item throws.
		return n2.date.compareTo(n1.date);
	}

}
