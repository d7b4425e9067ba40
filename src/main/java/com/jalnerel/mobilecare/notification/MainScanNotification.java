/*
 * Configures a base-layout notification, posted through the inherited updateText, that opens
 * MainScanActivity when tapped.
 */
package com.jalnerel.mobilecare.notification;

import android.content.Intent;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.activity.MainScanActivity;
import com.jalnerel.mobilecare.util.AppEnv;

public class MainScanNotification extends BaseNotification {

    @Override
    protected void setupNotification() {
        setNotificationId(R.drawable.main_scan_notification);
        setLayoutId(R.layout.base_notification);

        super.setupNotification();

        Intent intent = new Intent(AppEnv.getContext(), MainScanActivity.class);
        // CLEAR_TOP reuses an open MainScanActivity rather than stacking a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        builder.setContentIntent(intent);

    }
}
