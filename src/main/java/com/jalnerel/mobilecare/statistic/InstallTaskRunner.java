/*
 * Sends install data on a pool thread while holding InstallTracker's lock, so two runs can't both
 * pass the already-sent check.
 */
package com.jalnerel.mobilecare.statistic;

class InstallTaskRunner implements Runnable {
        final InstallTimerTask task;

        InstallTaskRunner(InstallTimerTask task) {
            this.task = task;
        }

        @Override
        public void run() {
            synchronized (InstallTracker.lock) {
                InstallTracker.sendInstallData();
            }
        }
    }
