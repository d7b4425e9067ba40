package com.jalnerel.mobilecare.activity;

import android.view.View;

import com.jalnerel.mobilecare.util.ApkUtil;

/** GameAppDeleteActivity's delete button: the system's uninstall starts for each checked app. */
class DeleteClickListener implements View.OnClickListener {
    final GameAppDeleteActivity activity;

    DeleteClickListener(GameAppDeleteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The rows go once the system reports each app removed (ACTION_APP_DELETED).
        for (AppItem item : activity.appItems) {
            if (item.checked) {
                ApkUtil.uninstallPackage(item.packageName);
            }
        }
    }
}
