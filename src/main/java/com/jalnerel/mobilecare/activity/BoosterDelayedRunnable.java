package com.jalnerel.mobilecare.activity;

/**
 * Posts the message that shows the boost result.
 */
class BoosterDelayedRunnable implements Runnable {
    final BoosterActivity activity;

    BoosterDelayedRunnable(BoosterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Message 3 makes BoosterHandler show the result dialog and close the activity.
        activity.handler.sendEmptyMessage(3);
    }
}
