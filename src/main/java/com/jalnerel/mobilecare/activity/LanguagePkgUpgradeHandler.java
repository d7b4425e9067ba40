/*
 * Handler that applies download events to LanguagePkgUpgradeActivity. Messages 1 and 2 show error
 * dialogs for no network and for a failed download, and 3 shows progress from arg1. Message 4
 * marks the download complete and finishes the screen.
 */
package com.jalnerel.mobilecare.activity;

import android.os.Handler;
import android.os.Message;

 class LanguagePkgUpgradeHandler extends Handler {
    final LanguagePkgUpgradeActivity activity;

    LanguagePkgUpgradeHandler(LanguagePkgUpgradeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        // Messages that arrive while the activity is finishing are dropped, so no dialog is shown
        // on a closing screen.
        if (!this.activity.isFinishing()) {
            switch (message.what) {
                case 1:
                    LanguagePkgUpgradeActivity.showErrorDlg(this.activity, this.activity.getLocalizedString("network_unavailable_desc"), false);
                    break;
                case 2:
                    LanguagePkgUpgradeActivity.showErrorDlg(this.activity, this.activity.getLocalizedString("language_pkg_down_failed"), false);
                    break;
                case 3:
                    // arg1 is shown as a percentage; for 40 the bar is set to 40 and the label
                    // reads 40%.
                    int progress = message.arg1;
                    this.activity.progressBar.setProgress(progress);
                    this.activity.percentLabel.setText(progress + "%");
                    break;
                case 4:
                    this.activity.downloadCompleted = true;
                    this.activity.finish();
            }
        }

    }
}
