/*
 * Comparator for Collections.sort on history items; each item is reduced to a single timestamp,
 * and the larger timestamp sorts first.
 */
package com.jalnerel.mobilecare.helper;

import java.util.Comparator;

class CallDateComparator implements Comparator {
    final PrivacyAddressBookHelper helper;

    CallDateComparator(final PrivacyAddressBookHelper helper) {
        this.helper = helper;
    }

    @Override
    public int compare(final Object first, final Object second) {
        return this.compareByDate((HistoryItem)first, (HistoryItem)second);
    }

    // newest first; a message date takes precedence over a call date
    public int compareByDate(final HistoryItem first, final HistoryItem second) {
        // The date stays 0 when a record has neither a call nor a message, so it sorts after every
        // positive date; e.g. 200 vs 100 returns -1, which puts the first item ahead.
        long firstDate = 0L;
        long secondDate = 0L;
        if (first.record.callLog != null) {
            firstDate = first.record.callLog.mCallDate;
        }
        if (first.record.sms != null) {
            firstDate = first.record.sms.date;
        }
        if (second.record.callLog != null) {
            secondDate = second.record.callLog.mCallDate;
        }
        if (second.record.sms != null) {
            secondDate = second.record.sms.date;
        }
        if (firstDate > secondDate) {
            return -1;
        }
        if (firstDate < secondDate) {
            return 1;
        }
        return 0;
    }
}
