/*
 * Moves the install send from the timer thread onto the shared background pool.
 */
package com.jalnerel.mobilecare.statistic;

import com.jalnerel.mobilecare.util.BackgroundTask;

final class InstallTimerTask extends java.util.TimerTask {

        @Override
        public void run() {
            BackgroundTask.runOnSharedPool(new InstallTaskRunner(this));
        }
    }
