/*
 * Orders scan items so those needing repair come first, then items with more children, then larger
 * sizes.
 */
package com.jalnerel.mobilecare.helper;

import com.jalnerel.mobilecare.model.ScanItem;

import java.util.Comparator;

public class ScanItemSizeCompare implements Comparator<ScanItem> {

	@Override
	public int compare(ScanItem lhs, ScanItem rhs) {
		if(lhs.needRepair() && !rhs.needRepair()) return -1;
		if(!lhs.needRepair() && rhs.needRepair()) return 1;
		// A left item with children compares by child count alone.
		if(lhs.getChildCount() > 0) {
			return rhs.getChildCount() - lhs.getChildCount();
		}
		return (int) (rhs.getSize() - lhs.getSize()); 
	}

}
