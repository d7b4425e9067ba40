/*
 * Flips the security row over to its threat badge row once updateWarnings has seen the row laid
 * out.
 */
package com.jalnerel.mobilecare.privacy;

class RevealSecurityRunnable implements Runnable {

    final ScanHomeFragment fragment;

    RevealSecurityRunnable(ScanHomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.flipViews(fragment.securityRow, fragment.securityBadgeRow);
    }
}
