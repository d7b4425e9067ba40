package com.cyroza.engine.ui.widget;

import android.view.View;

/**
 * The uninstall button of a result view: an APK file is deleted, an app uninstalled.
 */
class UninstallClickListener implements View.OnClickListener {
    final ScanResultFragmentView view;

    UninstallClickListener(ScanResultFragmentView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        if (view.listener == null) {
            return;
        }
        if (view.appInfo.isApkFile()) {
            view.listener.deleteApkClick(view.appInfo);
        } else {
            view.listener.uninstallClick(view.appInfo);
        }
    }
}
