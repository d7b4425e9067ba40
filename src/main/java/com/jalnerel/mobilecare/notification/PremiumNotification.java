/*
 * Configures a base-layout notification that opens PaymentPremiumActivity when tapped.
 * showPremiumText posts the given text through updateText.
 */
package com.jalnerel.mobilecare.notification;

import android.content.Intent;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.activity.PaymentPremiumActivity;
import com.jalnerel.mobilecare.storage.StartupSettings;
import com.jalnerel.mobilecare.util.AppEnv;

public class PremiumNotification extends BaseNotification {

    @Override
    protected void setupNotification() {
        setNotificationId(R.drawable.icon);
        setLayoutId(R.layout.base_notification);

        // The id and layout must be set before this call, since the base setup applies them.
        super.setupNotification();

        Intent intent = new Intent(AppEnv.getContext(), PaymentPremiumActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        builder.setContentIntent(intent);
        // Repeats the icon choice from the base setup: a launch count of 2 gives scan_result, and
        // every other count gives notification_small_icon.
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

    public void showPremiumText(String message) {
        super.updateText(message);
    }
}
