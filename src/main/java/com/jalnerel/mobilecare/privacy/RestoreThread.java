package com.jalnerel.mobilecare.privacy;

import com.jalnerel.mobilecare.storage.PrivateDataDatabase;

import java.util.List;

/**
 * Restores by re-inserting through prepareRecords. Only the entries that were inserted are
 * removed from the private store; entries whose insert failed stay there.
 */
class RestoreThread extends Thread {
    final PrivacyRecordFragment fragment;
    final List records;

    RestoreThread(PrivacyRecordFragment fragment, List records) {
        this.fragment = fragment;
        this.records = records;
    }

    @Override
    public void run() {
        final List list = fragment.prepareRecords(records);
        final PrivateDataDatabase database = PrivateDataDatabase.getInstance();
        if (!list.isEmpty()) {
            database.deleteCallRecords(fragment.passwordInfo, list);
            if (fragment.backupMode == 1) {
                boolean emptyRecords = !database.hasCallRecord(fragment.passwordInfo, fragment.phoneNumber);
                if (emptyRecords) {
                    database.deleteNormalItem(fragment.passwordInfo, fragment.phoneNumber);
                }
            }
        }
        fragment.getActivity().runOnUiThread(new RestoreResultRunnable(this, list, database));
    }
}
