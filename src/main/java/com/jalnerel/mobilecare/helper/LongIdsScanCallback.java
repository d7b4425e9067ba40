/*
 * Relays progress of the call-log deletion to the helper as code 2, casting the float to int, and
 * posts the final result under code 2.
 */
package com.jalnerel.mobilecare.helper;

class LongIdsScanCallback implements CleanProgressListener {
    final LongIdsScanThread thread;

    LongIdsScanCallback(final LongIdsScanThread thread) {
        this.thread = thread;
    }

    @Override
    public void onProgress(final float n) {
        this.thread.helper.postProgress(2, (int)n);
    }

    @Override
    public void onResult(final CleanResult cleanResult) {
        this.thread.helper.postResult(2, cleanResult);
    }
}
