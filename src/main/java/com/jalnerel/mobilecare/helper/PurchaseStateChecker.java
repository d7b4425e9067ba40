package com.jalnerel.mobilecare.helper;

import android.app.Activity;

/**
 * Checks the account before a purchase starts: a pro account (or one that can be upgraded by
 * signing up) gets the pro prompt instead; any other account goes on to its listener, which buys.
 */
public class PurchaseStateChecker {
    private final Activity activity;
    private Callback listener;

    public PurchaseStateChecker(Activity activity) {
        this.activity = activity;
    }

    public void setListener(Callback listener) {
        this.listener = listener;
    }

    /** Returns false where the pro prompt is shown instead. */
    public boolean check() {
        AccountChecker2 checker = AccountChecker2.getInstance();
        checker.setActivity(activity);
        boolean prompted = checker.showProPrompt();
        if (!prompted && listener != null) {
            listener.execute();
        }
        return !prompted;
    }
}
