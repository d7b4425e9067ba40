package com.jalnerel.mobilecare.helper;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

class NameComparator implements Comparator {

    final ContactLoader owner;

    NameComparator(ContactLoader holder) {
        owner = holder;
    }

    public int compare(Object object1, Object object2) {
        return compareByName((ContactEntry) object1, (ContactEntry) object2);
    }

    /**
     * Uses Chinese-locale collation whatever the device locale is, and creates a new Collator for
     * every comparison.
     */
    public int compareByName(ContactEntry entry1, ContactEntry entry2) {
        Collator collator = Collator.getInstance(Locale.CHINESE);
        return collator.compare(entry1.displayName, entry2.displayName);
    }
}
