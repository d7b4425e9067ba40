/*
 * Configures a base-layout notification that opens ScanLogDetailActivity on the latest scan log.
 * The log is looked up once, when the base constructor runs setupNotification, so a log written
 * after the object was made is not attached. showLogText posts text through updateText.
 */
package com.jalnerel.mobilecare.notification;

import android.content.Intent;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.activity.ScanLogDetailActivity;
import com.jalnerel.mobilecare.storage.StartupSettings;
import com.jalnerel.mobilecare.helper.ScanLogger;
import com.jalnerel.mobilecare.util.AppEnv;
import com.jalnerel.mobilecare.util.DateUtils;

import java.io.File;

public class ScanLogNotification extends BaseNotification {
    @Override
    protected void setupNotification() {
        setNotificationId(R.drawable.icon_sanlog);
        setLayoutId(R.layout.base_notification);

        super.setupNotification();

        Intent intent = new Intent(AppEnv.getContext(), ScanLogDetailActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        ScanLogger logger = new ScanLogger();
        File logFile = logger.findLatestLog(3);
        // When no log is found, the intent carries no extras and the activity is started without a
        // path or date.
        if (logFile != null) {
            intent.putExtra("param1", logFile.getPath());
            // The date comes from the file's last-modified time, formatted as year, month and day.
            intent.putExtra("param2", DateUtils.formatMillis(logFile.lastModified(), "yyyy-MM-dd"));
        }

        builder.setContentIntent(intent);
        switch (StartupSettings.getInstance().getLaunchCount()) {
            case 0:
                builder.setIcon(R.drawable.notification_small_icon);
                break;
            case 2:
                builder.setIcon(R.drawable.scan_result);
                break;
            default:
                builder.setIcon(R.drawable.notification_small_icon);
                break;
        }
    }

    public void showLogText(String message) {
        super.updateText(message);
    }
}
