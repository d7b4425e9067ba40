/*
 * Fires on a Timer thread and posts the dot redraw onto the dots container's UI thread.
 */
package com.jalnerel.mobilecare.privacy;

import java.util.TimerTask;

class ClearTimerTask extends TimerTask {
    final PasswordInputFragment owner;

    ClearTimerTask(PasswordInputFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.dotsContainer.post(new ClearRunnable(this));
    }
}
