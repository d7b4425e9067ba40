package com.jalnerel.mobilecare.activity;

/**
 * Hands an ad message's param1 to BaseAdActivity.onAdMessage on the UI thread.
 */
class ParamUpdateRunnable implements Runnable {
    private final BaseAdActivity activity;
    private final String param1;

    ParamUpdateRunnable(BaseAdActivity activity, String param1) {
        this.activity = activity;
        this.param1 = param1;
    }

    @Override
    public void run() {
        activity.onAdMessage(param1);
    }
}
