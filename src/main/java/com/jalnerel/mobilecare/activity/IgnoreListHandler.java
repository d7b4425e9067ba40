/*
 * Receives the completion message from IgnoreListScanThread and updates the settings screen on the
 * thread whose looper this handler uses.
 */
package com.jalnerel.mobilecare.activity;

import android.os.Handler;
import android.os.Message;

class IgnoreListHandler extends Handler {
    final SettingIgnoreListActivity activity;

    IgnoreListHandler(SettingIgnoreListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // Code 2 is the one IgnoreListScanThread sends after saving; any other code is
            // ignored.
            case 2:
                // The dialog may be absent, so dismissal is guarded; the pager refresh runs either
                // way.
                if (activity.loadingDialog != null) {
                    activity.loadingDialog.dismiss();
                }
                activity.viewPager.getAdapter().notifyDataSetChanged();
                break;
            default:
                break;
        }
    }
}
