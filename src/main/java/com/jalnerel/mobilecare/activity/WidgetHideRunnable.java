package com.jalnerel.mobilecare.activity;

/**
 * Closes the widget-clean popup when it has shown its result for a while without an ad.
 */
class WidgetHideRunnable implements Runnable {
    final WidgetClearLoadAdActivity activity;

    WidgetHideRunnable(WidgetClearLoadAdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!activity.isFinishing()) {
            activity.finish();
        }
    }
}
