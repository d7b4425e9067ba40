/*
 * Flips the task killer row over to its memory badge row once updateWarnings has seen the row laid
 * out.
 */
package com.jalnerel.mobilecare.privacy;

class RevealTaskKillerRunnable implements Runnable {

    final ScanHomeFragment fragment;

    RevealTaskKillerRunnable(ScanHomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.flipViews(fragment.taskKillerRow, fragment.taskKillerBadgeRow);
    }
}
