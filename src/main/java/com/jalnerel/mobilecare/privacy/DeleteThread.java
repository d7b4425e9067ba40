/*
 * Worker thread that deletes the checked records from the private database and reports progress as
 * 0 and then 100. It hands the result to DeleteResultRunnable on the UI thread.
 */
package com.jalnerel.mobilecare.privacy;

import com.jalnerel.mobilecare.storage.PrivateDataDatabase;

import java.util.List;

class DeleteThread extends Thread {
    final PrivacyRecordFragment fragment;
    final List records;

    DeleteThread(PrivacyRecordFragment fragment, List records) {
        this.fragment = fragment;
        this.records = records;
    }

    @Override
    public void run() {
        // The first call always passes the throttle, because lastProgressTime starts at 0. The
        // later call with 100 is never throttled.
        fragment.updateProgress(1, 0);
        final PrivateDataDatabase database = PrivateDataDatabase.getInstance();
        boolean result = database.deleteCallRecords(fragment.passwordInfo, records);
        // In backup mode 1, once a delete succeeds and the number has no call records left, the
        // contact's normal item is removed too.
        if (result && fragment.backupMode == 1) {
            boolean emptyRecords = !database.hasCallRecord(fragment.passwordInfo, fragment.phoneNumber);
            if (emptyRecords) {
                database.deleteNormalItem(fragment.passwordInfo, fragment.phoneNumber);
            }
        }
        fragment.updateProgress(1, 100);
        android.app.Activity activity = fragment.getActivity();
        // If the fragment has already left its activity, no result is posted, and the dialog and
        // loading state are left as they are.
        if (activity != null) {
            activity.runOnUiThread(new DeleteResultRunnable(this, result, database));
        }
    }
}
