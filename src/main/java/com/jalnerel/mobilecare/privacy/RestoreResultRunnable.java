/*
 * Runs on the UI thread after RestoreThread. Success means at least one entry was re-inserted,
 * judged by the size of the returned list rather than by a flag.
 */
package com.jalnerel.mobilecare.privacy;

import com.jalnerel.mobilecare.activity.PrivacyAddressBookDetailsActivity;
import com.jalnerel.mobilecare.storage.PrivateDataDatabase;

import java.util.List;

class RestoreResultRunnable implements Runnable {
    final RestoreThread thread;
    final List records;
    final PrivateDataDatabase manager;

    RestoreResultRunnable(RestoreThread thread, List list, PrivateDataDatabase privateDataDatabase) {
        this.thread = thread;
        this.records = list;
        this.manager = privateDataDatabase;
    }

    public void run() {
        thread.fragment.dismissProgressDialog();
        thread.fragment.endLoading();
        // The flow matches DeleteResultRunnable: refresh the host, reload or close the screen
        // depending on whether private records remain, or re-enable the buttons when nothing was
        // restored.
        if (records.size() > 0) {
            ((PrivacyAddressBookDetailsActivity)thread.fragment.getActivity()).refresh();

            thread.fragment.showToast(thread.fragment.getLocalString("restore_success_str"));

            if (manager.hasCallRecord(thread.fragment.passwordInfo, thread.fragment.phoneNumber)) {
                thread.fragment.loadRecords(true);
            } else {
                thread.fragment.getActivity().finish();
            }
        } else {
            thread.fragment.showToast(thread.fragment.getLocalString("restore_failed_str"));
            thread.fragment.deleteButton.setEnabled(true);
            thread.fragment.restoreButton.setEnabled(true);
        }
    }
}
