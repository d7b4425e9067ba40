package com.jalnerel.mobilecare.message;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.io.Serializable;
import java.util.Map;

/**
 * Message names and senders of the app's in-process messages. Listeners register under a message
 * name; a message is an Intent whose action is that name, delivered on the main thread to the
 * listeners registered for it at delivery time. Registration and delivery use EventBus's listener
 * table, so the names EventBus sends (its *Action constants) reach MessageCenter's listeners too.
 * MessageBus is this class under another name.
 */
public class MessageCenter {

    private static final String PREFIX = EventBus.actionPrefix;

    public static final String MSG_SCREEN_ON = EventBus.actionScreenOnAction;
    public static final String MSG_SCREEN_OFF = EventBus.actionScreenOffAction;
    public static final String LANGUAGE_CHANGED = EventBus.languageChangeAction;
    public static final String ACTION_LANGUAGE_CHANGED = EventBus.languageChangeAction;
    public static final String EVENT_LOCALE_CHANGE = EventBus.languageChangeAction;
    public static final String EVENT_APP_EXIT = EventBus.exitAction;
    public static final String ACTION_APP_REMOVED = EventBus.appRemoveAction;
    public static final String ACTION_PACKAGE_REMOVED = EventBus.appRemoveAction;
    public static final String ACTION_APP_DELETED = EventBus.appRemoveAction;
    public static final String MSG_NETWORK_CHANGED = EventBus.networkStateChangedAction;
    public static final String ACCOUNT_TYPE_CHANGED = EventBus.accountTypeChangeAction;
    public static final String DOWNLOAD_APP = EventBus.downloadAppAction;
    public static final String ACTION_LOCATION_UPDATED = EventBus.locationResultAction;
    public static final String ACTION_COMMAND_SENT = EventBus.commandSendSuccessAction;
    public static final String ACTION_PAYMENT_GUARD_CHANGED = EventBus.paymentGuardDbUpdatedAction;
    public static final String ACTION_AV_DB_UPDATE = EventBus.avlDbUpdateCompletedAction;
    public static final String ACTION_GAME_BOX_ADDED = EventBus.gameBoxAddAction;
    public static final String ACTION_GAME_BOOSTER_ADDED = EventBus.gameBoosterAddAction;
    public static final String AUTO_SCAN = EventBus.autoScanAction;
    public static final String MSG_TASK_CLEAN = EventBus.taskCleanedAction;
    public static final String ACTION_CALL_RECORDS_CHANGED = EventBus.privacyPrivateCalllogChangedAction;
    public static final String ACTION_MESSAGE_RECORDS_CHANGED = EventBus.privacyPrivateSmsChangedAction;
    public static final String accountManagerSwitchAccountAction = EventBus.accountManagerSwitchAccountAction;

    public static final String ACCOUNT_INFO_CHANGED = PREFIX + "account_info_changed";
    public static final String ACCOUNT_MANAGER_DONE = PREFIX + "account_manager_done";
    public static final String ACCOUNT_MANAGER_EXIT = PREFIX + "account_manager_exit";
    public static final String ACCOUNT_STATUS_CHANGED = PREFIX + "account_status_changed";
    public static final String LOGIN_STATE_CHANGED = PREFIX + "login_state_changed";
    public static final String ACTION_ACTIVITY_EVENT = PREFIX + "activity_event";
    public static final String ACTION_ACTIVITY_NOTICE = PREFIX + "activity_notice";
    public static final String ACTION_ACTIVITY_UPDATE = PREFIX + "activity_update";
    public static final String ACTION_AV_INIT = PREFIX + "av_init";
    public static final String ACTION_BRIGHTNESS_UPDATE = PREFIX + "brightness_update";
    public static final String ACTION_GAMEBOOSTER_UPDATED = EventBus.gameBoosterAddAction;
    public static final String ACTION_GAMEBOX_UPDATED = EventBus.gameBoxAddAction;
    public static final String GROUP_GAME_BOOSTER = EventBus.appRemoveAction;
    public static final String ACTION_PREMIUM_CLOSE = PREFIX + "premium_close";
    public static final String ACTION_PURCHASE_COMPLETE = PREFIX + "purchase_complete";
    public static final String AD_MESSAGE = PREFIX + "ad_message";
    public static final String ANTI_THEFT_COMMAND = PREFIX + "anti_theft_command";
    public static final String MSG_ANTI_THEFT_COMMAND = ANTI_THEFT_COMMAND;
    public static final String APK_ADDED = EventBus.appInstallAction;
    public static final String APK_REMOVED = EventBus.appRemoveAction;
    public static final String BACKUP_CREATED = PREFIX + "backup_created";
    public static final String BATTERY_FULL = PREFIX + "battery_full";
    public static final String MSG_BATTERY_FULL = BATTERY_FULL;
    public static final String BATTERY_UPDATE = PREFIX + "battery_update";
    public static final String MSG_BATTERY_CHANGED = BATTERY_UPDATE;
    public static final String MSG_BATTERY_LOW = PREFIX + "battery_low";
    public static final String CHARGING_DISMISS = PREFIX + "charging_dismiss";
    public static final String BLOCK_COUNTS = EventBus.blockNotificationAction;
    public static final String MSG_BLOCKED_COUNTS = BLOCK_COUNTS;
    public static final String MSG_BLOCKED_CALL_COUNT = PREFIX + "blocked_call_count";
    public static final String MSG_BLOCKED_SMS_COUNT = PREFIX + "blocked_sms_count";
    public static final String SMS_BLOCK_COUNT = MSG_BLOCKED_SMS_COUNT;
    public static final String CLOUD_RESTORE_TIME_SET = PREFIX + "cloud_restore_time_set";
    public static final String FORCE_UPDATE = PREFIX + "force_update";
    public static final String ICON_STYLE_CHANGED = PREFIX + "icon_style_changed";
    public static final String LANGUAGE_PACKAGE_MISSING = PREFIX + "language_package_missing";
    public static final String MAIN_SCREEN_READY = PREFIX + "main_screen_ready";
    public static final String MSG_STARTUP = PREFIX + "startup";
    public static final String MSG_BACKUP_PENDING = PREFIX + "backup_pending";
    public static final String MSG_NO_BACKUP_PENDING = PREFIX + "no_backup_pending";
    public static final String MSG_PRIMARY_BACKUP_REMIND = PREFIX + "primary_backup_remind";
    public static final String MSG_SECONDARY_BACKUP_REMIND = PREFIX + "secondary_backup_remind";
    public static final String MSG_SHOW_BLOCK_CALL_TIP = PREFIX + "show_block_call_tip";
    public static final String MSG_NO_BLOCK_CALL_TIP = PREFIX + "no_block_call_tip";
    public static final String MSG_BLOCK_CALL_TIP_SAVED = PREFIX + "block_call_tip_saved";
    public static final String MSG_DEVICE_ALARM = EventBus.antiTheftDeviceAlarmAction;
    public static final String MSG_PHONE_ALARM = PREFIX + "phone_alarm";
    public static final String MSG_PHONE_LOCK = PREFIX + "phone_lock";
    public static final String MSG_SCAN_SETTING = PREFIX + "scan_setting";
    public static final String MSG_TOKEN_ERROR = PREFIX + "token_error";
    public static final String MSG_TOKEN_INVALID = PREFIX + "token_invalid";
    public static final String MSG_WEEKLY_REPORT = PREFIX + "weekly_report";
    public static final String WEEKLY_REPORT_UPDATE = MSG_WEEKLY_REPORT;
    public static final String PRIVACY_DATA_LOADED = PREFIX + "privacy_data_loaded";
    public static final String ACTION_BLOCK_HISTORY_UPDATED = PREFIX + "block_history_updated";
    public static final String ACTION_UNREAD_COUNT_CHANGED = PREFIX + "unread_count_changed";
    public static final String TASK_KILLER_EVENT = PREFIX + "task_killer";
    public static final String TASK_KILLER_STATIC_EVENT = PREFIX + "task_killer_static";
    public static final String APP_SELF_KILLED = PREFIX + "app_self_killed";
    public static final String PAYMENT_FINISH = PREFIX + "payment_finish";
    public static final String PAYMENT_CLOSE = PREFIX + "payment_close";

    private static MessageCenter instance;

    private final EventBus bus = EventBus.getInstance();
    private final Handler handler = new Handler(Looper.getMainLooper());

    protected MessageCenter() {
    }

    public static synchronized MessageCenter getInstance() {
        if (instance == null) {
            instance = new MessageCenter();
        }
        return instance;
    }

    /** A listener registered twice under one name is called twice. */
    public void register(String message, MessageListener listener) {
        bus.addListener(message, listener);
    }

    public void registerListener(String message, MessageListener listener) {
        register(message, listener);
    }

    public void unregister(String message, MessageListener listener) {
        bus.removeListener(message, listener);
    }

    public void unregisterListener(String message, MessageListener listener) {
        unregister(message, listener);
    }

    public void sendMessage(String message) {
        deliver(new Intent(message));
    }

    public void send(String message) {
        sendMessage(message);
    }

    public void sendAction(String message) {
        sendMessage(message);
    }

    public void sendEvent(String message) {
        sendMessage(message);
    }

    /** Sends the message with one string extra. */
    public void sendMessage(String message, String key, String value) {
        deliver(new Intent(message).putExtra(key, value));
    }

    public void send(String message, String key, String value) {
        sendMessage(message, key, value);
    }

    public void sendWithParam(String message, String key, String value) {
        sendMessage(message, key, value);
    }

    public void sendWithParam(String message, String key, int value) {
        send(message, key, value);
    }

    public void post(String message) {
        sendMessage(message);
    }

    public void post(String message, String key, String value) {
        sendMessage(message, key, value);
    }

    public void sendMessageWithExtra(String message, String key, String value) {
        sendMessage(message, key, value);
    }

    public void sendEventWithExtra(String message, String key, String value) {
        sendMessage(message, key, value);
    }

    /** Sends the message with one extra of any serializable value (a number, for example). */
    public void sendMessage(String message, String key, Serializable value) {
        deliver(new Intent(message).putExtra(key, value));
    }

    /** Sends the message with one int extra. */
    public void send(String message, String key, int value) {
        deliver(new Intent(message).putExtra(key, value));
    }

    public void sendWithFlag(String message, String key, boolean value) {
        deliver(new Intent(message).putExtra(key, value));
    }

    /**
     * Each entry of the map becomes an extra: a text (or null) as a string extra, another value as
     * a serializable one.
     */
    public void sendMessageMap(String message, Map<String, ?> values) {
        Intent intent = new Intent(message);
        for (Map.Entry<String, ?> entry : values.entrySet()) {
            Object value = entry.getValue();
            if (value == null || value instanceof String) {
                intent.putExtra(entry.getKey(), (String) value);
            } else {
                intent.putExtra(entry.getKey(), (Serializable) value);
            }
        }
        deliver(intent);
    }

    public void send(String message, Map<String, ?> values) {
        sendMessageMap(message, values);
    }

    public void sendWithMap(String message, Map<String, ?> values) {
        sendMessageMap(message, values);
    }

    public void sendWithArgs(String message, Map<String, ?> values) {
        sendMessageMap(message, values);
    }

    /** Delivery happens later on the main thread, whichever thread sends. */
    private void deliver(final Intent intent) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                bus.dispatch(intent);
            }
        });
    }

    public void postEvent(String message, String key, String value) {
        sendMessage(message, key, value);
    }
}
