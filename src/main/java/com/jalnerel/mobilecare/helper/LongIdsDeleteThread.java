/*
 * Deletes the message records with the given ids on a worker thread through the data loader,
 * reporting back through a LongIdsDeleteCallback.
 */
package com.jalnerel.mobilecare.helper;

class LongIdsDeleteThread extends Thread {
    final long[] ids;
    final PrivacyAddressBookHelper helper;

    LongIdsDeleteThread(final PrivacyAddressBookHelper helper, final long[] ids) {
        this.helper = helper;
        this.ids = ids;
    }

    @Override
    public void run() {
        this.helper.dataLoader.deleteSmsRecords(this.ids, this.helper.passwordInfo, new LongIdsDeleteCallback(this));
    }
}
