/*
 * Deletes the call logs with the given ids on a worker thread through the data loader, reporting
 * through a LongIdsScanCallback.
 */
package com.jalnerel.mobilecare.helper;

class LongIdsScanThread extends Thread {
    final long[] ids;
    final PrivacyAddressBookHelper helper;

    LongIdsScanThread(final PrivacyAddressBookHelper helper, final long[] ids) {
        this.helper = helper;
        this.ids = ids;
    }

    @Override
    public void run() {
        this.helper.dataLoader.deleteCallLogs(this.ids, this.helper.passwordInfo, new LongIdsScanCallback(this));
    }
}
