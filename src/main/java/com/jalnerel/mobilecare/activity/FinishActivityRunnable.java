/*
 * Wraps finish() on the held WidgetClearLoadAdActivity as a Runnable, so it runs wherever a
 * Runnable is accepted.
 */
package com.jalnerel.mobilecare.activity;

class FinishActivityRunnable implements Runnable {

    final WidgetClearLoadAdActivity activity;

    FinishActivityRunnable(WidgetClearLoadAdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.finish();
    }
}
