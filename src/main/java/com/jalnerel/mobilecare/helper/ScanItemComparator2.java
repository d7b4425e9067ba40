package com.jalnerel.mobilecare.helper;

import com.jalnerel.mobilecare.model.ScanItem;

public class ScanItemComparator2 extends ScanItemComparator {
    @Override
    public int compare(Object o, Object o1) {
        return compareItems((ScanItem) o, (ScanItem) o1);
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
