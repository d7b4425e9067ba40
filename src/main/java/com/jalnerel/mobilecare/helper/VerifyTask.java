/*
 * Runs one verification on a worker thread and posts message 0 before checkAndLoad and message 1
 * in finally, so onResult follows even when checkAndLoad throws.
 */
package com.jalnerel.mobilecare.helper;

class VerifyTask implements Runnable {

    final PrivacyDbVerifier verifier;
    final boolean clearCache;

    VerifyTask(PrivacyDbVerifier verifier, boolean clearCache) {
        this.verifier = verifier;
        this.clearCache = clearCache;
    }

    @Override
    public void run() {
        verifier.mHandler.sendEmptyMessage(0);
        try {
            verifier.checkAndLoad(clearCache);
        } finally {
            verifier.mHandler.sendEmptyMessage(1);
        }
    }
}
