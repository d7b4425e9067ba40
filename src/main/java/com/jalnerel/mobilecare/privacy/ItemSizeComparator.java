/*
 * Orders JunkItems by size, largest first.
 */
package com.jalnerel.mobilecare.privacy;

import java.util.Comparator;

class ItemSizeComparator implements Comparator {
    final ScanListFragment fragment;

    ItemSizeComparator(ScanListFragment fragment) {
        this.fragment = fragment;
    }

    public int compare(Object a, Object b) {
        return compareItems((JunkItem) a, (JunkItem) b);
    }

    public int compareItems(JunkItem a, JunkItem b) {
        long flag = a.size - b.size;
        // Maps the long difference to -1, 0 or 1 instead of casting it, so large sizes cannot
        // overflow int. For example, sizes 10 and 3 give 7, hence -1, and the larger item comes
        // first.
        long result = flag > 0 ? -1 : (flag < 0 ? 1 : 0);
        return (int) result;
    }
}
