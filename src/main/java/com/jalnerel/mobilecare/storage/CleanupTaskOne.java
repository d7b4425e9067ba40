/*
 * Runnable that asks TrialInfoManager to fetch trial info; scheduleCleanup submits it on upgrades
 * from custom version 10 upward.
 */
package com.jalnerel.mobilecare.storage;

import com.jalnerel.mobilecare.helper.TrialInfoManager;

class CleanupTaskOne implements Runnable {

    private final StartupSettings owner;

    CleanupTaskOne(StartupSettings owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        TrialInfoManager trialManager = TrialInfoManager.getInstance();
        trialManager.fetchTrialInfo();
    }
}
