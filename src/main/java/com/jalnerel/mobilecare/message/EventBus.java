/*
 * Routes named events inside the app over Android's LocalBroadcastManager. Senders build an Intent
 * from an action string plus optional extras and broadcast it. The single EventBroadcastReceiver
 * created in register(Context) hands each matching intent to dispatch, which calls the listeners
 * kept for that action in list order. Listeners live in one map shared by every caller of the
 * singleton. They are added and removed through synchronized methods and read by dispatch without
 * the lock. register(Context) must run before any send* method, because broadcastManager stays
 * null until then and those methods call it directly.
 */
package com.jalnerel.mobilecare.message;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EventBus {

    /**
     * Made once by register(Context) with a back-reference to this bus. It is the only receiver
     * this class registers, so every broadcast the filter matches reaches dispatch through it.
     */
    private EventBroadcastReceiver receiver;
    /**
     * Maps each action string to its listeners, kept in call order. Hashtable makes each get and
     * put atomic. The copy-on-write lists let dispatch walk a list while a listener adds or
     * removes itself mid-event, without a ConcurrentModificationException.
     */
    private Map<String, CopyOnWriteArrayList<IntentListener>> listeners;
    /**
     * Null until the first register(Context). That null check is what makes later
     * register(Context) calls do nothing, and every send* method dereferences it without a check.
     */
    private LocalBroadcastManager broadcastManager;
    /**
     * Created lazily by getInstance; the constructor is private, so getInstance is the only place
     * an EventBus is made.
     */
    private static EventBus instance = null;
    /**
     * Held only while the instance is first built.
     */
    private static final Object instanceLock = new Object();
    /**
     * Each name below is concatenated with this prefix once, when the class initializes. Assigning
     * a new prefix later changes none of them and affects only strings built afterwards.
     */
    public static String actionPrefix = "com.jalnerel.mobilecare.event.";

    // Event name start
    public static final String appSelectorAction = actionPrefix + "app_selector";
    /**
     * Listeners match these strings exactly, case included, so each name is used as written, e.g.
     * anti_theft_LOCATION_RESULT. A new name must also go into the filter in register(Context), or
     * its send* broadcasts reach no listener.
     */
    public static final String powerConnectedAction = actionPrefix + "power_connected";
    public static final String chargingOverAction = actionPrefix + "charging_over";
    public static final String chargingFullAction = actionPrefix + "charging_full";
    public static final String powerLowAction = actionPrefix + "power_low";
    public static final String gameRemoveAction = actionPrefix + "game_remove";
    public static final String widgetUpdateAction = actionPrefix + "widget_update";
    public static final String virusRemoveAction = actionPrefix + "virus_remove";
    public static final String modeChangedAction = actionPrefix + "mode_changed";
    public static final String exitAction = actionPrefix + "exit";
    public static final String taskCleanedAction = actionPrefix + "task_cleaned";
    public static final String oneScanAction = actionPrefix + "one_scan";
    public static final String scanStopAction = actionPrefix + "scan_stop";
    public static final String autoScanAction = actionPrefix + "auto_scan";
    public static final String smartScanAction = actionPrefix + "smart_scan";
    public static final String deepScanAction = actionPrefix + "deep_scan";
    public static final String languageChangeAction = actionPrefix + "language_change";
    public static final String commandSendSuccessAction = actionPrefix + "command_send_success";
    public static final String locationResultAction =
            actionPrefix + "location_result";
    public static final String checkUpdateFinishAction = actionPrefix + "check_update_finish";

    public static final String contactChangeAction = actionPrefix + "contact_change";
    public static final String restoreCompletedAction = actionPrefix + "restore_completed";
    public static final String calllogChangeAction = actionPrefix + "calllog_change";
    public static final String scanDownloadStateChangeAction =
            actionPrefix + "scan_download_state_change";
    public static final String notificationStartAction = actionPrefix + "notification_start";
    public static final String checkBackupStartAction = actionPrefix + "check_backup_start";
    public static final String checkBackupStopAction = actionPrefix + "check_backup_stop";
    public static final String paymentGuardDbUpdatedAction =
            actionPrefix + "payment_guard_db_updated";
    public static final String avlDbUpdateCheckAction = actionPrefix + "avl_db_update_check_action";
    public static final String avlDbUpdateCompletedAction =
            actionPrefix + "avl_db_update_completed_action";
    public static final String checkIabCompletedAction = actionPrefix + "check_iab_completed";
    public static final String newProductUpdatedAction = actionPrefix + "new_product_updated";
    public static final String refreshUnreadSmsCountAction =
            actionPrefix + "refresh_unread_sms_count";
    public static final String blockNotificationAction = actionPrefix + "block_notification";

    public static final String gameBoxAddAction = actionPrefix + "game_box_add";
    public static final String gameBoosterAddAction = actionPrefix + "game_booster_add";
    public static final String gameBoosterDeleteAction = actionPrefix + "game_booster_delete";

    public static final String appInstallAction = actionPrefix + "app_install";
    public static final String appRemoveAction = actionPrefix + "app_remove";

    public static final String pcScanStartAction = actionPrefix + "pc_scan_start";

    public static final String antiTheftChangeAction = actionPrefix + "anti_theft_change";
    public static final String antiTheftDeviceAlarmAction = actionPrefix + "anti_theft_devicealarm";
    public static final String antiTheftTryDeviceAlarmAction =
            actionPrefix + "anti_theft_try_devicealarm";
    public static final String antiTheftLocationResultAction =
            actionPrefix + "anti_theft_LOCATION_RESULT";
    public static final String contactListenerStopAction = actionPrefix + "contact_listner_stop";

    public static final String appManagerSortClickAction = actionPrefix + "app_manager_sort_click";
    public static final String appManagerSearchAction = actionPrefix + "app_manager_search";
    public static final String appManagerSearchClearAction =
            actionPrefix + "app_manager_search_clear";

    public static final String stopScanEventAction = actionPrefix + "stop_scan_event";

    public static final String realtimeProtectAppsChangedAction =
            actionPrefix + "realtime_Protect_apps_changed";

    public static final String browserProtectEnabledAction =
            actionPrefix + "Browser_Protect_enabled";

    public static final String browserProtectDisabledAction =
            actionPrefix + "Browser_Protect_disabled";
    
    public static final String actionScreenOffAction = actionPrefix + "action_screen_off";
    
    public static final String actionScreenOnAction = actionPrefix + "action_screen_on";

    public static final String accountTypeChangeAction = actionPrefix + "account_type_change";
    
    public static final String actionAppChangeToTopAction = actionPrefix + "action_app_change_to_top";

    public static final String actionAppStartAction = actionPrefix + "action_app_start";
    
    public static final String actionAppExitAction = actionPrefix + "action_app_exit";

    public static final String paymentSuccessAction = actionPrefix + "payment_success";

    public static final String paymentCommitInfoAction = actionPrefix + "payment_commit_info";

    public static final String checkAccountAction = actionPrefix + "check_account";

    public static final String downloadAppAction = actionPrefix + "download_app";

    public static final String checkPaymentSuccessAction = actionPrefix + "chck_payment_success";

    public static final String privacyPrivateCalllogChangedAction =
            actionPrefix + "privacy_private_calllog_changed";
    
    public static final String privacyPrivateSmsChangedAction =
            actionPrefix + "privacy_private_sms_changed";

    public static final String plPrivatePhoneNumberChangedAction =
            actionPrefix + "pl_private_phone_number_changed";

    public static final String networkStateChangedAction = actionPrefix + "network_state_changed";

    public static final String wifiSecurityChangedAction = actionPrefix + "wifi_security_changed";

    public static final String productPromotionCheckAction = actionPrefix
            + "product_promotion_check";

    public static final String productPromotionUpdateAction = actionPrefix
            + "product_promotion_update";
    
    public static final String accountDownlineAction = actionPrefix
            + "account_downline";
    
    public static final String accountManagerSwitchAccountAction = actionPrefix
            + "account_manager_switch_account";

    public static final String accountManagerUpdateAction = actionPrefix
            + "account_manager_update";
    
    public static final String languageDownSuccessAction = actionPrefix
            + "language_down_success";
    
    public static final String killProcessAction = actionPrefix
            + "kill_process";
    
    public static final String actionTrackerStartAction = actionPrefix
            + "action_tracker_start";

    public static final String facebookAdReloadAction = actionPrefix
            + "facebook_ad_reprelaod";

    public static final String facebookAdInitSuccessAction = actionPrefix
            + "facebook_ad_init_success";

    public static final String scanCleanFinishedAction = actionPrefix
            + "scan_clean_finished";
    public static final String oneKeyCleanAction = actionPrefix + "one_key_clean";
    public static final String antiTheftCountdownAction = actionPrefix + "anti_theft_countdown";
    public static final String bizCallblockCallTagDismiss = actionPrefix + "callblock_call_tag_dismiss";
    // Event name end

    private EventBus() {
        // Only the listener map is set here. The receiver and the broadcast manager wait for
        // register(Context), since they need a Context.
        listeners = new Hashtable<String, CopyOnWriteArrayList<IntentListener>>();
    }

    /**
     * After the first call, the lock is skipped and the existing instance is returned directly.
     * The second null check inside the lock stops two first callers from each building a bus.
     */
    public static EventBus getInstance() {
        if (instance == null) {
            synchronized (instanceLock) {
                if (instance == null) {
                    instance = new EventBus();
                }
            }
        }
        return instance;
    }

    /**
     * Guarded by the broadcastManager null check, so only the first call builds the filter and
     * registers. A later call with another Context keeps the first registration. Listeners can be
     * added before or after this, since they live in the map, not in the receiver.
     */
    public void register(Context context) {
        if (broadcastManager == null) {
            IntentFilter filter = new IntentFilter();
            receiver = new EventBroadcastReceiver(this);
            broadcastManager = LocalBroadcastManager.getInstance(context);

            filter.addAction(appSelectorAction);
            filter.addAction(chargingOverAction);
            filter.addAction(powerConnectedAction);
            filter.addAction(chargingFullAction);
            filter.addAction(gameRemoveAction);
            filter.addAction(virusRemoveAction);
            filter.addAction(powerLowAction);
            filter.addAction(widgetUpdateAction);
            filter.addAction(modeChangedAction);
            filter.addAction(exitAction);
            filter.addAction(taskCleanedAction);
            filter.addAction(oneScanAction);
            filter.addAction(languageChangeAction);
            filter.addAction(checkUpdateFinishAction);
            filter.addAction(contactChangeAction);
            filter.addAction(restoreCompletedAction);
            filter.addAction(calllogChangeAction);
            filter.addAction(scanDownloadStateChangeAction);
            filter.addAction(notificationStartAction);
            filter.addAction(checkBackupStartAction);
            filter.addAction(checkBackupStopAction);
            filter.addAction(autoScanAction);
            filter.addAction(gameBoxAddAction);
            filter.addAction(gameBoosterAddAction);
            filter.addAction(gameBoosterDeleteAction);
            filter.addAction(pcScanStartAction);
            filter.addAction(antiTheftChangeAction);
            filter.addAction(antiTheftDeviceAlarmAction);
            filter.addAction(antiTheftTryDeviceAlarmAction);
            filter.addAction(contactListenerStopAction);
            filter.addAction(appManagerSortClickAction);
            filter.addAction(appManagerSearchAction);
            filter.addAction(appManagerSearchClearAction);
            filter.addAction(stopScanEventAction);
            filter.addAction(refreshUnreadSmsCountAction);
            filter.addAction(blockNotificationAction);
            filter.addAction(appInstallAction);
            filter.addAction(appRemoveAction);
            filter.addAction(killProcessAction);

            filter.addAction(realtimeProtectAppsChangedAction);
            filter.addAction(browserProtectEnabledAction);
            filter.addAction(browserProtectDisabledAction);

            filter.addAction(actionScreenOffAction);
            filter.addAction(actionScreenOnAction);

            filter.addAction(actionAppChangeToTopAction);
            filter.addAction(actionAppStartAction);
            filter.addAction(actionAppExitAction);
            
            filter.addAction(accountTypeChangeAction);
            filter.addAction(paymentSuccessAction);
            filter.addAction(checkAccountAction);

            filter.addAction(plPrivatePhoneNumberChangedAction);

            filter.addAction(downloadAppAction);

            //add privacy event action
            filter.addAction(privacyPrivateCalllogChangedAction);
            filter.addAction(privacyPrivateSmsChangedAction);

            //network
            filter.addAction(networkStateChangedAction);

            filter.addAction(checkPaymentSuccessAction);
            filter.addAction(wifiSecurityChangedAction);
            filter.addAction(productPromotionCheckAction);
            filter.addAction(productPromotionUpdateAction);
            filter.addAction(accountDownlineAction);
            filter.addAction(locationResultAction);
            filter.addAction(commandSendSuccessAction);
            filter.addAction(paymentCommitInfoAction);
            filter.addAction(paymentGuardDbUpdatedAction);
            filter.addAction(scanStopAction);
            filter.addAction(accountManagerSwitchAccountAction);
            filter.addAction(accountManagerUpdateAction);
            filter.addAction(languageDownSuccessAction);
            filter.addAction(actionTrackerStartAction);
            filter.addAction(facebookAdReloadAction);
            filter.addAction(avlDbUpdateCheckAction);
            filter.addAction(avlDbUpdateCompletedAction);
            filter.addAction(checkIabCompletedAction);
            filter.addAction(facebookAdInitSuccessAction);
            filter.addAction(newProductUpdatedAction);
            filter.addAction(scanCleanFinishedAction);
            filter.addAction(oneKeyCleanAction);
            filter.addAction(antiTheftCountdownAction);
            filter.addAction(bizCallblockCallTagDismiss);
            filter.addAction(smartScanAction);
            filter.addAction(deepScanAction);
            filter.addAction(antiTheftLocationResultAction);

            // Done once the filter is filled in. From here on, broadcasts whose action is in the
            // filter reach dispatch through the receiver.
            broadcastManager.registerReceiver(receiver, filter);
        }
    }

    /**
     * LocalBroadcastManager.sendBroadcast only queues the intent and returns; dispatch runs later
     * on the main thread, so listeners have not run yet when this returns. An action outside the
     * filter is dropped without any error.
     */
    public void sendAction(final String action) {
        final Intent intent = new Intent(action);
        broadcastManager.sendBroadcast(intent);
    }

    /**
     * Each map entry becomes a String extra under its own key. A null map throws before anything
     * is sent, and an empty map sends a bare action, just like sendAction.
     */
    public void sendActionWithExtras(final String action, final Map<String, String> extras) {
        final Intent intent = new Intent(action);
        Iterator<String> it = extras.keySet().iterator();
        while(it.hasNext()) {
            String key = it.next();
            intent.putExtra(key, extras.get(key));
        }
        broadcastManager.sendBroadcast(intent);
    }

    /**
     * Send action with string extra
     */
    public void sendActionWithStringExtra(final String action, final String key,
            final String value) {
        // Same path as sendAction, with one extra; listeners read the value back under the
        // caller's key.
        final Intent intent = new Intent(action);
        intent.putExtra(key, value);
        broadcastManager.sendBroadcast(intent);
    }

    public void sendActionWithBooleanExtra(final String action, final String key, final boolean value) {
        final Intent intent = new Intent(action);
        intent.putExtra(key, value);
        broadcastManager.sendBroadcast(intent);
    }

    /**
     * AMCScanMessage sends scan NotifyMessage objects through this method, using its act string as
     * the key.
     */
    public void sendActionWithSerializableExtra(final String action, final String key,
            final Serializable value) {
        final Intent intent = new Intent(action);
        intent.putExtra(key, value);
        broadcastManager.sendBroadcast(intent);
    }

    /**
     * Appends, so the new listener runs after those already registered for the action. There is no
     * duplicate check: adding the same listener twice makes dispatch call it twice per event, and
     * removeListener must then be called twice.
     */
    public synchronized void addListener(final String action, final IntentListener listener) {
        CopyOnWriteArrayList<IntentListener> intentListeners = listeners.get(action);
        if (intentListeners == null) {
            intentListeners = new CopyOnWriteArrayList<IntentListener>();
            listeners.put(action, intentListeners);
        }
        intentListeners.add(listener);
    }

    /**
     * Inserts at a clamped position instead of appending, which sets the call order. Any index of
     * 0 or less puts the listener first, and an index past the end is capped at the size. Example:
     * with two listeners, atIndex 5 becomes 2 and the listener runs last; atIndex 1 makes it
     * second.
     */
    public synchronized void addListenerAt(final String action, final IntentListener listener,
            int atIndex) {
        CopyOnWriteArrayList<IntentListener> intentListeners = listeners.get(action);
        if (intentListeners == null) {
            intentListeners = new CopyOnWriteArrayList<IntentListener>();
            listeners.put(action, intentListeners);
        }
        if (atIndex <= 0) {
            intentListeners.add(0, listener);
        } else {
            int max = intentListeners.size();
            if (atIndex > max) {
                atIndex = max;
            }
            intentListeners.add(atIndex, listener);
        }
    }

    /**
     * Removes only the first entry equal to the listener. An action never registered, or a
     * listener not in the list, is ignored, and a list emptied this way stays in the map.
     */
    public synchronized void removeListener(String action, IntentListener listener) {
        CopyOnWriteArrayList<IntentListener> intentListeners = listeners.get(action);
        if (intentListeners != null) intentListeners.remove(listener);
    }

    /**
     * Runs on the thread that delivers the local broadcast and takes no lock, relying on the
     * copy-on-write lists instead.
     */
    void dispatch(Intent intent) {
        final String action = intent.getAction();
        // An action that never had a listener added gets no list, so nothing is called.
        List<IntentListener> intentListeners = listeners.get(action);
        if (intentListeners != null) {
            List<Integer> invalidIndexs = new ArrayList<Integer>();
            // The size is re-read on each pass, so a listener added during an event also gets this
            // same event if it lands after the current index.
            for (int i = 0; i < intentListeners.size(); i++) {
                IntentListener listener = intentListeners.get(i);
                if (listener == null) {
                    invalidIndexs.add(i);
                } else {
                    // Called in list order; if it throws, the remaining listeners miss this
                    // intent.
                    listener.onEvent(intent);
                    // A listener that removed itself shifted the next entry into this index.
                    if (!intentListeners.contains(listener)) {
                        // Example: with listeners A, B and C, A removes itself at i = 0 and B
                        // moves to index 0. i drops to -1, and the loop's increment brings it back
                        // to 0, so B still runs.
                        i--;
                    }
                }
            }
            for (int i = invalidIndexs.size() - 1; i >= 0; i--) {
                intentListeners.remove(invalidIndexs.get(i));
            }
        }
    }

    // The names below are the ones the bus's other callers use. register/unregister are
    // addListener/removeListener; post, send and sendEvent deliver through MessageCenter, so a name
    // missing from the filter built in register(Context) still reaches its listeners.

    public void register(String action, IntentListener listener) {
        // Unlike register(Context), this needs no Context and can be called any number of times;
        // each call appends the listener again.
        addListener(action, listener);
    }

    public void unregister(String action, IntentListener listener) {
        // Removes one occurrence, as removeListener does.
        removeListener(action, listener);
    }

    public void post(String action) {
        // Does not touch broadcastManager, so, unlike sendAction, this method itself does not
        // depend on register(Context) having run.
        MessageCenter.getInstance().sendMessage(action);
    }

    public void post(String action, String key, Serializable value) {
        // Keyed counterpart of post(action); the key and value go to MessageCenter as given.
        MessageCenter.getInstance().sendMessage(action, key, value);
    }

    public void send(String action) {
        // Identical to post(action).
        post(action);
    }

    public void sendEvent(String action) {
        // Identical to post(action).
        post(action);
    }
}
