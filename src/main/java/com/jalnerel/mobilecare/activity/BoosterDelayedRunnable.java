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
        // Message 3 fades in the check mark and then launches the game.
        activity.uiHandler.sendEmptyMessage(3);
    }
}
