/*
 * Fades the scan rows out one per 175 ms tick, from the highest index down to 0. It stops without
 * acting once the activity is gone.
 */
package com.jalnerel.mobilecare.privacy;

import com.jalnerel.mobilecare.util.Logger;

class CountdownRunnable implements Runnable {
    final CacheScanFragment owner;
    final int total;
    int elapsed;
    CountdownRunnable(CacheScanFragment owner, int count) {
        this.owner = owner;
        total = count;
        elapsed = 0;
    }
    public void run() {
        if (owner.isActivityGone()) {
            return;
        }
        elapsed++;

        Logger.logInfo("count: " + elapsed);

        // With a total of 3, runs 1 to 3 fade rows 2, 1 and 0, and each reposts itself. Run 4 only
        // increments the count, which ends the chain.
        if (elapsed <= total) {
            owner.handler.postDelayed(this, 175);
            owner.animateCategoryOut(total - elapsed);
        }
    }
}
