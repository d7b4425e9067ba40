/*
 * Posted from the clear timer to redraw the password dots with no typed digit shown.
 */
package com.jalnerel.mobilecare.privacy;

class ClearRunnable implements Runnable {


    final ClearTimerTask task;

    ClearRunnable(ClearTimerTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.owner.updateDots(null);
    }
}
