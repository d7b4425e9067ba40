/*
 * Runs the crash log upload on a worker thread. On failure it resets the stored upload time to 0,
 * so the next trigger may try again.
 */
package com.jalnerel.mobilecare.statistic;

class CrashLogUploadTask implements Runnable {
        final AnalyticsSender owner;
        final AnalyticsTrackerConfig config;

        CrashLogUploadTask(AnalyticsSender owner, AnalyticsTrackerConfig config) {
            this.owner = owner;
            this.config = config;
        }

        @Override
        public void run() {

            if (!owner.uploadCrashLogFile()) {
                config.setCrashLogUploadTime(0);
            }
        }
    }
