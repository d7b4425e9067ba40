/*
 * Relays progress of the message-record deletion to the helper as code 3, casting the float to
 * int, and posts the final result under the same code.
 */
package com.jalnerel.mobilecare.helper;

class LongIdsDeleteCallback implements CleanProgressListener {
    final LongIdsDeleteThread thread;

    LongIdsDeleteCallback(final LongIdsDeleteThread thread) {
        this.thread = thread;
    }

    @Override
    public void onProgress(final float progress) {
        this.thread.helper.postProgress(3, (int)progress);
    }

    @Override
    public void onResult(final CleanResult cleanResult) {
        this.thread.helper.postResult(3, cleanResult);
    }
}
