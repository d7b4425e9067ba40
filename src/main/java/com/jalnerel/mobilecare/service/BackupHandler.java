package com.jalnerel.mobilecare.service;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Runs MatchCanBackUpService's backup check on the main thread for its timer (BackupCheckTask).
 */
class BackupHandler extends Handler {

    final MatchCanBackUpService service;

    BackupHandler(MatchCanBackUpService service) {
        super(Looper.getMainLooper());
        this.service = service;
    }

    @Override
    public void handleMessage(Message msg) {
        service.triggerBackupIfNeeded();
    }
}
