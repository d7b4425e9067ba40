/*
 * Listens to posted notifications and, while the user switch is on, cancels clearable, non-ongoing
 * ones from apps NotificationCleaner chooses to intercept, handing each to NotificationCleaner.
 * Records come back through the EventBus record action into addOrUpdateNotification, which keeps
 * them in a static list keyed by notify id and tracks up to three recent packages. The list, the
 * app list, the count and the recent packages are static, shared by every instance and by static
 * callers. Unbinding unregisters the events and clears this state, and the next posted
 * notification registers again.
 */
package com.jalnerel.mobilecare.clean.notification;

import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.IBinder;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;

import com.jalnerel.mobilecare.event.EventBus;
import com.jalnerel.mobilecare.message.IntentListener;
import com.jalnerel.mobilecare.clean.notification.model.AppInfo;
import com.jalnerel.mobilecare.clean.notification.model.NotificationInfo;
import com.jalnerel.mobilecare.clean.notification.ui.NotifySetActivity;
import com.jalnerel.mobilecare.util.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class NotificationService extends NotificationListenerService {

    /**
     * A cached copy of the switch. It is read at construction and re-read on the switch-changed
     * event, and posted notifications are ignored while it is false.
     */
    private boolean enabled;
    /**
     * A one-shot flag set elsewhere and consumed by the next onBind.
     */
    public static boolean needShowSetup;
    /**
     * Stays null until the first containsNotification or addOrUpdateNotification call, and is set
     * back to null on unbind.
     */
    private static ArrayList<NotificationInfo> notificationList;
    private static List<AppInfo> appList;
    /**
     * Goes up for each intercepted notification whose id is not yet listed and down per package
     * removal. It returns to 0 on clear or unbind.
     */
    private static int notificationCount;
    private static LinkedList<String> recentPackages = new LinkedList<>();
    /**
     * Tracks whether the event listener is currently registered, so onNotificationPosted can
     * register it again after an unbind.
     */
    private boolean listening;

    public NotificationService() {
        enabled = NotificationSwitch.getInstance().isEnabled();
    }

    /**
     * A single listener that handles all four registered actions, switching on the intent action.
     */
    private IntentListener eventListener = new IntentListener() {
        @Override
        public void onEvent(Intent intent) {
            switch (intent.getAction()) {
                case "com.jalnerel.mobilecare.event.action_record_notification":
                    NotificationInfo info = intent.getParcelableExtra("key_record");
                    addOrUpdateNotification(info);
                    break;
                case "com.jalnerel.mobilecare.event.action_notification_num_changed":
                    String packageName = intent.getStringExtra("key_num_changed");
                    if (!TextUtils.isEmpty(packageName)) {
                        int size = notificationList.size();
                        if (size < 0) {
                            return;
                        }
                        // Only the first entry for the package is removed, with one decrement. For
                        // example, two entries for package A leave one entry and the count drops
                        // by 1.
                        Iterator<NotificationInfo> iterator = notificationList.iterator();
                        while (iterator.hasNext()) {
                            if (TextUtils.equals(packageName, iterator.next().getPkgName())) {
                                iterator.remove();
                                notificationCount--;
                                break;
                            }
                        }
                        // Recent packages are refreshed through NotificationCleaner only while at
                        // least one remains after removal.
                        recentPackages.remove(packageName);
                        if (recentPackages.size() > 0) {
                            NotificationCleaner.getInstance(NotificationService.this).refresh(NotificationService.this);
                        }
                    }
                    break;
                case "com.jalnerel.mobilecare.event.action_notification_app_changed":
                    appList = new InstalledAppLoader(NotificationService.this).loadAppList();
                    break;
                case "com.jalnerel.mobilecare.event.action_notification_switch_changed":
                    enabled = NotificationSwitch.getInstance().isEnabled();
                    break;
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // The app list is loaded before the events are registered, so interception checks have a
        // list to use.
        appList = new InstalledAppLoader(this).loadAppList();
        registerEvents();
        Logger.log("NotificationService", "onCreate");
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The flag is cleared before the activity starts, so the setup screen opens once per
        // request. NEW_TASK is required when starting an activity from a service context.
        if(needShowSetup) {
            needShowSetup = false;
            Intent setup = new Intent(this, NotifySetActivity.class);
            setup.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            setup.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            setup.putExtra(NotifySetActivity.extraKeyEnable, true);
            startActivity(setup);
        }
        return super.onBind(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.log("NotificationService", "onStartCommand");
        // From Android N the system is asked to rebind directly, and older versions toggle the
        // component instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            requestRebind(new ComponentName(getPackageName(), NotificationService.class.getName()));
        } else {
            restartComponent();
        }
        // START_STICKY asks the system to recreate the service after killing it.
        return START_STICKY;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Unregistering also clears the static count, list and recent packages.
        unregisterEvents();
        return super.onUnbind(intent);
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        Logger.log("NotificationService", "onNotificationPosted");
        if (!enabled || sbn == null) {
            return;
        }
        // Re-registers the listener after an unbind has dropped it.
        if(!listening) {
            registerEvents();
        }
        String packageName = sbn.getPackageName();
        // All three conditions must hold. Ongoing or non-clearable notifications are left in the
        // status bar even for intercepted apps.
        if (NotificationCleaner.getInstance(this).shouldIntercept(appList, packageName)
                && sbn.isClearable()
                && !sbn.isOngoing()) {
            cancelStatusBarNotification(sbn, packageName);
            // This check also creates the list when it is null. The count only rises for ids not
            // already recorded.
            if (!containsNotification(sbn.getId())) {
                notificationCount++;
            }
            NotificationCleaner.getInstance(this).handleNotification(sbn, this);
        }
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
    }

    /**
     * A linear scan by notify id. When the list is null it creates an empty one and reports false.
     */
    private boolean containsNotification(int id) {
        if(notificationList != null) {
            Iterator<NotificationInfo> iterator = notificationList.iterator();
            while(iterator.hasNext()) {
                if(iterator.next().getNotifyId() == id) {
                    return true;
                }
            }
        } else {
            notificationList = new ArrayList<>();
        }
        return false;
    }

    /**
     * An entry with the same notify id is replaced at its position, otherwise the new one is
     * appended. The update event is sent exactly once in either case, and the package is recorded
     * as recent first.
     */
    public void addOrUpdateNotification(NotificationInfo info) {
        recordRecentPackage(info.getPkgName());
        if (notificationList != null) {
            int index = 0;
            for(NotificationInfo nf:notificationList){
                if(nf.getNotifyId() == info.getNotifyId()){
                    notificationList.set(index, info);
                    EventBus.getInstance().sendEvent("com.jalnerel.mobilecare.event.action_remind_notification_update");
                    return;
                }
                index++;
            }
            notificationList.add(info);
            EventBus.getInstance().sendEvent("com.jalnerel.mobilecare.event.action_remind_notification_update");
        } else {
            notificationList = new ArrayList<>();
            notificationList.add(info);
            EventBus.getInstance().sendEvent("com.jalnerel.mobilecare.event.action_remind_notification_update");
        }
    }

    public int getNotificationCount() {
        return notificationCount;
    }

    /**
     * Returns the shared list itself, which is null after an unbind until the next record.
     */
    public LinkedList<String> getRecentPackages() {
        return recentPackages;
    }


    /**
     * Returns the shared static list itself, not a copy, so callers see later changes and may be
     * given null.
     */
    public static ArrayList<NotificationInfo> getNotificationList() {
        return notificationList;
    }

    public static void clearNotifications() {
        notificationCount = 0;
        // Either may still be null: the list before the first notification, the recent
        // packages after an unbind.
        if (notificationList != null) {
            notificationList.clear();
        }
        if (recentPackages != null) {
            recentPackages.clear();
        }
    }

    // Keeps at most three package names, most recent first
    private void recordRecentPackage(String packageName) {
        // Example: [A,B,C] plus D drops C to give [D,A,B], while [A,B,C] plus B gives [B,A,C]. A
        // one-element list that already holds the package is left unchanged.
        if (recentPackages == null) {
            recentPackages = new LinkedList<>();
            recentPackages.addFirst(packageName);
        } else if (recentPackages.contains(packageName)) {
            if (recentPackages.size() > 1) {
                recentPackages.remove(packageName);
                recentPackages.addFirst(packageName);
            }
        } else {
            int size = 3;
            if (recentPackages.size() >= size) {
                recentPackages.pollLast();
            }
            recentPackages.addFirst(packageName);
        }
    }

    private void registerEvents() {
        // The flag is set before registering, so a re-entrant onNotificationPosted does not
        // register twice.
        listening = true;
        EventBus.getInstance().register(NotificationCleaner.ACTION_RECORD, eventListener);
        EventBus.getInstance().register("com.jalnerel.mobilecare.event.action_notification_num_changed", eventListener);
        EventBus.getInstance().register("com.jalnerel.mobilecare.event.action_notification_app_changed", eventListener);
        EventBus.getInstance().register("com.jalnerel.mobilecare.event.action_notification_switch_changed", eventListener);
    }

    private void unregisterEvents() {
        // After this, the list and recent packages are null and are recreated lazily by the next
        // record.
        notificationCount = 0;

        listening = false;
        if(notificationList != null){
            notificationList.clear();
            notificationList = null;
        }
        if(recentPackages != null){
            recentPackages.clear();
            recentPackages = null;
        }
        EventBus.getInstance().unregister(NotificationCleaner.ACTION_RECORD, eventListener);
        EventBus.getInstance().unregister("com.jalnerel.mobilecare.event.action_notification_num_changed", eventListener);
        EventBus.getInstance().unregister("com.jalnerel.mobilecare.event.action_notification_app_changed", eventListener);
        EventBus.getInstance().unregister("com.jalnerel.mobilecare.event.action_notification_switch_changed", eventListener);
    }

    private void cancelStatusBarNotification(StatusBarNotification notification, String packageName) {
        // From Lollipop a notification is cancelled by its key, and earlier versions need the
        // package, tag and id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cancelNotification(notification.getKey());
        } else {
            String tag = notification.getTag();
            int id = notification.getId();
            cancelNotification(packageName, tag, id);
        }
    }

    // Disables and re-enables the component so the system binds the listener again
    private void restartComponent() {
        PackageManager packageManager = getPackageManager();
        // DONT_KILL_APP keeps the app process alive while the component is disabled and
        // re-enabled.
        packageManager.setComponentEnabledSetting(
                new ComponentName(this, NotificationService.class),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);
        packageManager.setComponentEnabledSetting(
                new ComponentName(this, NotificationService.class),
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);
    }

}
