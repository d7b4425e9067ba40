/*
 * Orders ContactEntry objects by date, largest first, so the most recent call or message comes
 * first. For example, dates 200 and 100 give -1, which puts 200 ahead. Equal dates give 0. The
 * longs are compared directly, not subtracted, so no int overflow can occur.
 */
package com.jalnerel.mobilecare.helper;

import java.util.Comparator;

class RecentFirstComparator implements Comparator {

    final ContactLoader owner;

    RecentFirstComparator(ContactLoader holder) {
        owner = holder;
    }

    public int compare(Object object1, Object object2) {
        return compareByDate((ContactEntry) object1, (ContactEntry) object2);
    }

    public int compareByDate(ContactEntry entry1, ContactEntry entry2) {
        if (entry1.date > entry2.date) {
            return -1;
        }
        else if (entry1.date < entry2.date) {
            return 1;
        }
        else {
            return 0;
        }
    }
}
