/*
 * Sorts ScanItems so that items needing repair come first. When both or neither need repair, the
 * order falls back to ScanItemComparator's compareItems.
 */
package com.jalnerel.mobilecare.helper;

import com.jalnerel.mobilecare.model.ScanItem;

public class ScanItemComparator2 extends ScanItemComparator {
    @Override
    public int compare(Object lhs, Object rhs) {
        return compareItems((ScanItem) lhs, (ScanItem) rhs);
    }

    @Override
    public int compareItems(ScanItem first, ScanItem second) {
        if (first.needRepair() && !second.needRepair()) {
            return -1;
        } else if (!first.needRepair() && second.needRepair()) {
            return 1;
        } else {
            return super.compareItems(first, second);
        }
    }
}
