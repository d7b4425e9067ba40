package com.jalnerel.mobilecare.helper;

import java.util.Comparator;

class CallDateComparator implements Comparator {
    final PrivacyAddressBookHelper helper;

    CallDateComparator(final PrivacyAddressBookHelper helper) {
        this.helper = helper;
    }

    @Override
    public int compare(final Object o, final Object o2) {
        return this.compareByDate((HistoryItem)o, (HistoryItem)o2);
    }

    // newest first; a message date takes precedence over a call date
    public int compareByDate(final HistoryItem historyItem, final HistoryItem historyItem2) {
        // A record with neither a call nor a message keeps date 0 and sorts after any dated
        // record.
        long n = 0L;
        long n2 = 0L;
        if (historyItem.record.callLog != null) {
            n = historyItem.record.callLog.mCallDate;
        }
        if (historyItem.record.sms != null) {
            n = historyItem.record.sms.date;
        }
        if (historyItem2.record.callLog != null) {
            n2 = historyItem2.record.callLog.mCallDate;
        }
        if (historyItem2.record.sms != null) {
            n2 = historyItem2.record.sms.date;
        }
        // Explicit comparisons avoid the overflow that casting a long difference to int could
        // cause.
        if (n > n2) {
            return -1;
        }
        if (n < n2) {
            return 1;
        }
        return 0;
    }
}
