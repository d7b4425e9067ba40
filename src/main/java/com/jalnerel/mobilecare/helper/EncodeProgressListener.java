/*
 * Forwards cipher progress to the encoder's dialog. Updates at 95% and above are dropped, so the
 * later fixed 98% and 100% steps are not overtaken; for example, 50 of 200 bytes shows 25%.
 */
package com.jalnerel.mobilecare.helper;

class EncodeProgressListener implements ProgressListener {
    final FileEncoder owner;

    EncodeProgressListener(FileEncoder encoder) {
        owner = encoder;
    }

    @Override
    public void onProgress(long current, long total) {
        int progress = (int) (100l * current / total);
        if (progress < 95) {
            owner.updateProgress(current, total);
        }
    }
}
