/*
 * Runs the data loader's cleanNumbers over the given items on a worker thread and reports progress
 * and the result through a ListScanCallback.
 */
package com.jalnerel.mobilecare.helper;

import java.util.List;

class ListScanThread extends Thread {
    final List items;
    final PrivacyAddressBookHelper helper;

    ListScanThread(final PrivacyAddressBookHelper helper, final List items) {
        this.helper = helper;
        this.items = items;
    }

    @Override
    public void run() {
        this.helper.dataLoader.cleanNumbers(this.items, this.helper.passwordInfo, new ListScanCallback(this));
    }
}
