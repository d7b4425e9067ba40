/*
 * Ends a background operation: clears the helper's loading flag, dismisses its progress display,
 * then passes the mode and result to handleImportResult.
 */
package com.jalnerel.mobilecare.helper;

class FinishRunnable implements Runnable {
    final int mode;
    final CleanResult result;
    final PrivacyAddressBookHelper helper;

    FinishRunnable(final PrivacyAddressBookHelper helper, final int mode, final CleanResult result) {
        this.helper = helper;
        this.mode = mode;
        this.result = result;
    }

    @Override
    public void run() {
        this.helper.loading = false;
        this.helper.dismissProgress();
        this.helper.handleImportResult(this.mode, this.result);
    }
}
