/*
 * Configures a base-layout notification that opens TaskKillerActivity when tapped. It adds no show
 * method, so its text is posted through the inherited updateText.
 */
package com.jalnerel.mobilecare.notification;

import android.content.Intent;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.activity.TaskKillerActivity;
import com.jalnerel.mobilecare.util.AppEnv;

public class TaskKillerNotification extends BaseNotification {

    @Override
    protected void setupNotification() {
        setNotificationId(R.drawable.taskkiller_notification);
        setLayoutId(R.layout.base_notification);

        super.setupNotification();

        Intent intent = new Intent(AppEnv.getContext(), TaskKillerActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        builder.setContentIntent(intent);
    }
}
