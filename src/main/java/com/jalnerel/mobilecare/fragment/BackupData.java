package com.jalnerel.mobilecare.fragment;

import com.jalnerel.mobilecare.model.CallLogInfo;
import com.jalnerel.mobilecare.model.ContactRaw;

import java.util.List;

/**
 * What a run of the backup tab (BackUpFragment) writes: the contacts and calls, their counts, and
 * the part of the progress bar each one fills.
 */
class BackupData {
    List<ContactRaw> contacts;
    List<CallLogInfo> callLogs;
    int contactCount;
    int callLogCount;
    int contactProgressStart;
    int contactProgressRange;
    int callLogProgressStart;
    int callLogProgressRange;

    /** Made by the tab whose run it describes. */
    BackupData(BackUpFragment fragment) {
    }
}
