/*
 * Runnable that ends a WidgetClearLoadAdActivity in one of two ways, chosen by its isClear flag.
 */
package com.jalnerel.mobilecare.activity;

import com.jalnerel.mobilecare.statistic.InstallTracker;

class ClearLoadAdRunnable implements Runnable {

    final WidgetClearLoadAdActivity activity;

    ClearLoadAdRunnable(WidgetClearLoadAdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.isClear) {
            // ARGB black at alpha 0x78, which is 120 of 255, or about 47% dim.
            activity.rootLayout.setBackgroundColor(0x78000000);
            activity.showAdOrDefault();
            return;
        }
        activity.rootLayout.setBackgroundColor(0x00000000);
        InstallTracker.recordAction(39);
        // Finishes the activity through DelayedFinishRunnable after 5000 ms.
        activity.contentLayout.postDelayed(new DelayedFinishRunnable(this), 5000);
    }
}
