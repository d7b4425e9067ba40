package com.jalnerel.mobilecare.activity;

/**
 * Cancels the toast a finished activity left on screen.
 */
class ToastDismissTask implements Runnable {
    final BaseActivity activity;

    ToastDismissTask(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.toast != null) {
            activity.toast.cancel();
            activity.toast = null;
        }
    }
}
