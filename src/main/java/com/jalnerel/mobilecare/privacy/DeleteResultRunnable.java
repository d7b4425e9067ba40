/*
 * Runs on the UI thread after DeleteThread has finished. It closes the progress dialog, ends
 * loading (which also leaves edit mode), and then reports the outcome.
 */
package com.jalnerel.mobilecare.privacy;

import com.jalnerel.mobilecare.activity.PrivacyAddressBookDetailsActivity;
import com.jalnerel.mobilecare.storage.PrivateDataDatabase;

class DeleteResultRunnable implements Runnable {
    final DeleteThread thread;
    final boolean success;
    final PrivateDataDatabase manager;

    DeleteResultRunnable(DeleteThread thread, boolean success, PrivateDataDatabase manager) {
        this.thread = thread;
        this.success = success;
        this.manager = manager;
    }

    @Override
    public void run() {
        thread.fragment.dismissProgressDialog();
        thread.fragment.endLoading();
        // On success the host activity reloads. Then this fragment either reloads its list or, if
        // the number has no private records left, closes the whole screen.
        if (success) {
            ((PrivacyAddressBookDetailsActivity)thread.fragment.getActivity()).refresh();
            thread.fragment.showToast(thread.fragment.getLocalString("delete_success_str"));

            // The check runs on the database after deletion, so deleting every remaining row
            // finishes the activity instead of showing an empty list.
            if (manager.hasCallRecord(thread.fragment.passwordInfo, thread.fragment.phoneNumber)) {
                thread.fragment.loadRecords(true);
            } else {
                thread.fragment.getActivity().finish();
            }
        } else {
            // On failure the selection buttons are enabled again so the user can retry.
            thread.fragment.showToast(thread.fragment.getLocalString("delete_failed_str"));
            thread.fragment.deleteButton.setEnabled(true);
            thread.fragment.restoreButton.setEnabled(true);
        }
    }
}
