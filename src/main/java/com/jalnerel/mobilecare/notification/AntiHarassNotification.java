/*
 * Shows an auto-cancelling notification that reports blocked calls and SMS. The constructor
 * subscribes to the block-notification event and fixes the id, icon and flags. Each event that
 * passes the BlockConfig check builds ticker text from the intent's extras and hands it to show,
 * which sets the content intent and texts and posts the notification. dispose removes both the
 * notification and the subscription, so it must be called once the object is no longer wanted, or
 * the event bus keeps calling it.
 */
package com.jalnerel.mobilecare.notification;

import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.activity.BlockHistoryMainActivity;
import com.jalnerel.mobilecare.storage.BlockConfig;
import com.jalnerel.mobilecare.storage.StartupSettings;
import com.jalnerel.mobilecare.helper.StringResources;
import com.jalnerel.mobilecare.message.EventBus;
import com.jalnerel.mobilecare.message.IntentListener;
import com.jalnerel.mobilecare.util.Logger;

public class AntiHarassNotification implements IntentListener {
    /**
     * Created lazily on the first show and reused afterwards, so later calls only overwrite the
     * title and text on the same views.
     */
    private RemoteViews remoteViews;
    private NotificationBuilder builder;
    private Intent callLogIntent;
    private Intent smsIntent;

    public AntiHarassNotification(Context context) {
        // Subscribing in the constructor means the event bus holds this object from here until
        // dispose.
        EventBus.getInstance().addListener(EventBus.blockNotificationAction, this);

        callLogIntent = new Intent(context, BlockHistoryMainActivity.class);
        callLogIntent.putExtra("param1", 0);
        callLogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Both intents target BlockHistoryMainActivity and differ only in extras. They therefore map to one
        // PendingIntent, and FLAG_UPDATE_CURRENT makes the last one set win.
        smsIntent = new Intent(context, BlockHistoryMainActivity.class);
        smsIntent.putExtra("param1", 1);
        smsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        builder = new NotificationBuilder();
        // A launch count of 2 selects the scan_result icon, and every other count, 0 included,
        // uses notification_small_icon. show repeats the same choice, so the icon follows the
        // count current at each post.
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
        builder.setId(R.drawable.anti_harass_notification);
        // In NotificationBuilder, true sets FLAG_AUTO_CANCEL, so a tap dismisses this
        // notification.
        builder.setOngoing(true);
    }

    public void dispose() {
        builder.cancelNotification(R.drawable.anti_harass_notification);
        EventBus.getInstance().removeListener(EventBus.blockNotificationAction, this);
    }

    private void show(int type, String tickerText, String title) {
        // Type 0 opens the call-log view and 1 the SMS view. Any other value keeps whatever
        // content intent was set before.
        switch (type) {
            case 0:
                builder.setContentIntent(callLogIntent);
                break;
            case 1:
                builder.setContentIntent(smsIntent);
                break;
            default:
                break;
        }

        if (remoteViews == null) {
            remoteViews = builder.createRemoteViews(R.layout.base_notification);
        }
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

        builder.setTickerText(tickerText);
        remoteViews.setTextViewText(R.id.notification_title, StringResources.getString("anti_harass_notification_title"));
        // The tickerText argument goes only to the ticker, and the title argument fills the body
        // text. The heading always comes from the string resources.
        remoteViews.setTextViewText(R.id.notification_text, title);
        builder.show();
    }

    @Override
    public void onEvent(Intent intent) {
        String action = intent.getAction();

        BlockConfig blockConfig = new BlockConfig();
        // The setting is read afresh on every event, so switching it off takes effect on the next
        // event without re-registering.
        if (!blockConfig.isBlockingPushEnabled()) return;

        if (action.equals(EventBus.blockNotificationAction)) {
            String tickerText = "";
            String callLog = intent.getStringExtra("call_log");
            String sms = intent.getStringExtra("sms");

            Logger.logDebug(callLog + "," + sms);

            // With both extras the format receives sms first, then callLog. With neither,
            // tickerText stays empty and an empty body is posted.
            if (callLog != null && sms != null) {
                tickerText = String.format(StringResources.getString("anti_harass_notification_content_block_calls_sms"), sms, callLog);
            } else if (callLog != null) {
                tickerText = String.format(StringResources.getString("anti_harass_notification_content_block_calls"), callLog);
            } else if (sms != null) {
                tickerText = String.format(StringResources.getString("anti_harass_notification_content_block_sms"), sms);
            }
            // Type 0 is passed even for SMS-only events, so the call-log intent is the one
            // attached.
            show(0, StringResources.getString("anti_harass_notification_title") + tickerText, tickerText);
        }
    }
}
