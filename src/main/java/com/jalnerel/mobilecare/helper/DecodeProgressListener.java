/*
 * Turns byte progress from the header-aware decode into a percentage for PrivacyRestoreThread,
 * forwarding only values below 99.
 */
package com.jalnerel.mobilecare.helper;

/*
 * Decoder Listener
 * */
class DecodeProgressListener implements ProgressListener {

    final PrivacyRestoreThread owner;

    DecodeProgressListener(PrivacyRestoreThread owner) {
        this.owner = owner;
    }

    @Override
    public void onProgress(long position, long max) {
        int progress = (int) (position * 100 / max);
        if (progress < 99)
            owner.sendProgress(progress, 100);
    }

}
