/*
 * Runnable that finishes the activity of a ClearLoadAdRunnable, reached through that owner's
 * activity field.
 */
package com.jalnerel.mobilecare.activity;

class DelayedFinishRunnable implements Runnable {

    final ClearLoadAdRunnable owner;

    DelayedFinishRunnable(ClearLoadAdRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.activity.finish();
    }
}
