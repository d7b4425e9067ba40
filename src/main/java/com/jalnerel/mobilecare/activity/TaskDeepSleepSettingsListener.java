package com.jalnerel.mobilecare.activity;

import android.content.Intent;
import android.view.View;

/**
 * The settings icon of the deep sleep screen: opens the page that explains and turns on the
 * accessibility service deep sleep needs.
 */
class TaskDeepSleepSettingsListener implements View.OnClickListener {
    final TaskDeepSleepActivity activity;

    TaskDeepSleepSettingsListener(TaskDeepSleepActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(activity, TaskDeepSleepAccessibilityServicesSettingActivity.class));
    }
}
