/*
 * Turns the plain decode's byte progress into a percentage for PrivacyRestoreThread, forwarding
 * values below 99; 50 of 200 bytes sends 25.
 */
package com.jalnerel.mobilecare.helper;

class RestoreProgressListener implements ProgressListener {

    final PrivacyRestoreThread owner;

    RestoreProgressListener(PrivacyRestoreThread owner) {
        this.owner = owner;
    }

    @Override
    public void onProgress(long position, long max) {
        int progress = (int) (position * 100 / max);
        if (progress < 99)
            owner.sendProgress(progress, 100);
    }

}
