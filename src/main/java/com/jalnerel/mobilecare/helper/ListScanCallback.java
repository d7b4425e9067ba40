/*
 * Forwards progress and the final result of the number-cleaning run to the helper under code 1,
 * truncating fractional progress to an int.
 */
package com.jalnerel.mobilecare.helper;

class ListScanCallback implements CleanProgressListener {
    final ListScanThread thread;

    ListScanCallback(final ListScanThread thread) {
        this.thread = thread;
    }

    @Override
    public void onProgress(final float n) {
        this.thread.helper.postProgress(1, (int)n);
    }

    @Override
    public void onResult(final CleanResult cleanResult) {
        this.thread.helper.postResult(1, cleanResult);
    }
}
