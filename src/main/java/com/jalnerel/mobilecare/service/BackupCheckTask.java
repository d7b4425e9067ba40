package com.jalnerel.mobilecare.service;

import java.util.TimerTask;

/**
 * MatchCanBackUpService's timer task: each run has the service's handler check, on the main
 * thread, whether a backup reminder is due.
 */
class BackupCheckTask extends TimerTask {

    final MatchCanBackUpService service;

    BackupCheckTask(MatchCanBackUpService service) {
        this.service = service;
    }

    @Override
    public void run() {
        service.handler.sendEmptyMessage(0);
    }
}
