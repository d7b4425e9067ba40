/*
 * Sorts ScanItems so that items needing repair come before those that don't. Within the same
 * repair state, if the first item has children the larger child count comes first; otherwise the
 * larger size comes first.
 */
package com.jalnerel.mobilecare.helper;

import com.jalnerel.mobilecare.model.ScanItem;

import java.util.Comparator;

public class ScanItemComparator implements Comparator {
	@Override
	public int compare(Object object1, Object object2) {
		ScanItem item1 = (ScanItem) object1;
		ScanItem item2 = (ScanItem) object2;

		return compareItems(item1, item2);
	}

	public int compareItems(ScanItem item1, ScanItem item2) {
		if (item1.needRepair() && !item2.needRepair()) {
			return -1;
		}

		if (!item1.needRepair() && item2.needRepair()) {
			return 1;
		}

		if (item1.getChildCount() > 0) {
			return item2.getChildCount() - item1.getChildCount();
		} else {
			return (int) (item2.getSize() - item1.getSize());
		}
	}
}
