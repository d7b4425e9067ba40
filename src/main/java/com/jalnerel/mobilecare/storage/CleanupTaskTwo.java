/*
 * Runnable that asks TrialInfoManager to fetch trial info; runStage8Tasks submits it on upgrades
 * from custom versions 0 to 9.
 */
package com.jalnerel.mobilecare.storage;

import com.jalnerel.mobilecare.helper.TrialInfoManager;

class CleanupTaskTwo implements Runnable {

    private final StartupSettings owner;

    CleanupTaskTwo(StartupSettings owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        TrialInfoManager trialManager = TrialInfoManager.getInstance();
        trialManager.fetchTrialInfo();
    }
}
