/*
 * Configures a base-layout notification with a clean image. Tapping it opens ScanResultActivity
 * with param1 set to true, and showScanResultText posts text through updateText.
 */
package com.jalnerel.mobilecare.notification;

import android.content.Intent;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.activity.ScanResultActivity;
import com.jalnerel.mobilecare.storage.StartupSettings;
import com.jalnerel.mobilecare.util.AppEnv;

public class ScanResultNotification extends BaseNotification {

    @Override
    protected void setupNotification() {
        setNotificationId(R.drawable.scan_result);
        setLayoutId(R.layout.base_notification);

        super.setupNotification();

        Intent scanResultIntent = new Intent(AppEnv.getContext(), ScanResultActivity.class);
        // ScanResultActivity receives param1 as true when it is opened from this notification.
        scanResultIntent.putExtra("param1", true);
        scanResultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        builder.setContentIntent(scanResultIntent);

        remoteViews.setImageViewResource(R.id.notification_image, R.drawable.clean_notification);
        // Repeats the base icon choice: a launch count of 2 gives scan_result, and every other
        // count gives notification_small_icon.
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

    public void showScanResultText(String message) {
        super.updateText(message);
    }
}
