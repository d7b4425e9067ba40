/*
 * Finds running apps through AppTaskEnum, terminates them, and schedules a repeating auto-kill
 * alarm. The three scan methods follow one pattern: create an AppTaskEnum, reset the instance's
 * shared pid map, configure the enumerator, start it and pull items until it returns null, keeping
 * those that acceptItem approves. scanItemsWithTags and scanTaskItems merge repeated items by
 * keeping the larger tag, while scanAllItems keeps every accepted item. runJunkClean chains
 * scanAllItems and cleanItems, measures the memory gained and records it in BoosterPrefs.
 * scheduleAutoKill reads the chosen interval from BoosterPrefs and re-arms the alarm that
 * broadcasts to AutoKillReceiver.
 */
package com.jalnerel.mobilecare.helper;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.jalnerel.mobilecare.engine.AppTaskEnum;
import com.jalnerel.mobilecare.engine.PackageNameSet;
import com.jalnerel.mobilecare.message.EventBus;
import com.jalnerel.mobilecare.model.BaseScanItem;
import com.jalnerel.mobilecare.model.ScanItem;
import com.jalnerel.mobilecare.notification.ScanResultNotification;
import com.jalnerel.mobilecare.receiver.AutoKillReceiver;
import com.jalnerel.mobilecare.storage.BoosterPrefs;
import com.jalnerel.mobilecare.storage.ScanItemStore;
import com.jalnerel.mobilecare.util.AppEnv;
import com.jalnerel.mobilecare.util.DeviceUtils;
import com.jalnerel.mobilecare.util.TaskUtils;

import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Vector;

public class ProcessBooster {

    /**
     * Both static fields call AppEnv.getContext() when the class is initialized, so AppEnv must
     * already hold a context the first time ProcessBooster is touched.
     */
    private static Context appContext = AppEnv.getContext();

    public static AlarmManager alarmManager = (AlarmManager) AppEnv.getContext()
            .getSystemService(Context.ALARM_SERVICE);
    public android.app.ActivityManager activityManager;

    public ProcessBooster(Context context) {
        this.activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
    }

    /**
     * Pid map handed to each AppTaskEnum. All three scan methods on this instance share it, and
     * each empties it before starting, so it only holds data from the latest scan.
     */
    private Map<String, HashSet<?>> scanCache;

    /**
     * Gets the auto kill interval based on user selection for auto task booster
     */
    private static int getAutoKillIntervalSeconds() {
        BoosterPrefs prefs = BoosterPrefs.getInstance();
        // Maps the stored choice to seconds: 2 gives 1800 (30 min), 3 gives 3600 (1 h), 4 gives
        // 14400 (4 h) and 5 gives 600 (10 min). Any other value gives 0, which scheduleAutoKill
        // treats as no alarm.
        switch (prefs.getExtraCount()) {
            case 2: {
                return 1800;
            }
            case 3: {
                return 3600;
            }
            case 4: {
                return 14400;
            }
            case 5: {
                return 600;
            }
            default: {
                return 0;
            }
        }
    }

    public static void scheduleAutoKill() {
        Intent intent = new Intent(appContext, AutoKillReceiver.class);
        // The same receiver intent and request code yield a matching PendingIntent, so cancel
        // removes any previously set alarm. Calling this with a zero interval therefore only turns
        // auto kill off.
        PendingIntent pi = PendingIntent.getBroadcast(appContext, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        alarmManager.cancel(pi);

        int interval = getAutoKillIntervalSeconds();
        // Example with choice 3: the first broadcast is due 3600 s from now and then repeats every
        // 3,600,000 ms. The largest interval, 14400 s, gives 14,400,000 ms, which still fits the
        // int product below. RTC alarms do not wake a sleeping device.
        if (interval > 0) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());
            calendar.add(Calendar.SECOND, interval);
            alarmManager.setRepeating(AlarmManager.RTC, calendar
                    .getTimeInMillis(), interval * 1000, pi);
        }
    }

    public Vector<ScanItem> scanItems(boolean isSkipOwn, boolean isHighOnly) {
        // Delegates with isTag false, so services are not checked.
        return scanItemsWithTags(isSkipOwn, isHighOnly, false);
    }

    public Vector<ScanItem> scanItemsWithTags(
            boolean isSkipOwn, boolean isHighOnly, boolean isTag) {
        Vector<ScanItem> retItems = new Vector<ScanItem>();
        AppTaskEnum taskEnum = new AppTaskEnum();
        PackageNameSet ps = new PackageNameSet();
        // The package set takes the enumerator's type before it is installed as the enumerator's
        // callback below.
        ps.accept(taskEnum.getEnumType());

        // reset 'pidMap' before every scan
        if (scanCache != null) {
            scanCache.clear();
        } else {
            scanCache = new HashMap<String, HashSet<?>>();
        }
        taskEnum.setCallback(ps);
        taskEnum.setCheckServices(isTag);
        taskEnum.setSkipSelf(isSkipOwn);
        taskEnum.setSkipLowImportance(isHighOnly);
        // The pid map and all options are set before start, which begins the enumeration that
        // nextItem reads from.
        taskEnum.setPidMap(scanCache);
        taskEnum.start();
        while (true) {
            ScanItem item = taskEnum.nextItem();
            if (item == null) {
                break;
            }

            if (taskEnum.acceptItem(item)) {
                // contains and equals use ScanItem.equals. Only the first occurrence has its name
                // and icon extracted; a later duplicate only raises the stored item's tag. For
                // example, stored tag 1 with duplicate tag 3 becomes 3, while a duplicate tag of 0
                // leaves 1. Both tags are unboxed as Integer, so a repeated item must carry an
                // Integer tag.
                if (!retItems.contains(item)) {
                    item.extractItemName();
                    item.extractBitmapIcon();
                    retItems.add(item);
                } else {
                    Integer tag_obj = (Integer) item.getTag();
                    int tag = tag_obj.intValue();
                    int count = retItems.size();
                    for (int i = 0; i < count; ++i) {
                        ScanItem item2 = retItems.get(i);
                        if (item2.equals(item)) {
                            Integer tag2_obj = (Integer) item2.getTag();
                            int tag2 = tag2_obj.intValue();
                            tag2 = tag > tag2 ? tag : tag2;
                            item2.setTag(Integer.valueOf(tag2));
                            break;
                        }
                    }
                }
            }
        }
        return retItems;
    }

    /**
     * Unlike scanItemsWithTags, this also enables process checking, pulls items with
     * fetchItem(true) and keeps duplicates as separate entries.
     */
    public Vector<ScanItem> scanAllItems(boolean isSkipOwn, boolean isHighOnly, boolean isTag) {
        Vector<ScanItem> retItems = new Vector<ScanItem>();
        AppTaskEnum taskEnum = new AppTaskEnum();
        PackageNameSet ps = new PackageNameSet();
        ps.accept(taskEnum.getEnumType());

        // reset 'pidMap' before every scan
        if (scanCache != null) {
            scanCache.clear();
        } else {
            scanCache = new HashMap<String, HashSet<?>>();
        }
        taskEnum.setCheckProcesses(true);
        taskEnum.setCallback(ps);
        taskEnum.setCheckServices(isTag);
        taskEnum.setSkipSelf(isSkipOwn);
        taskEnum.setSkipLowImportance(isHighOnly);
        taskEnum.setPidMap(scanCache);
        taskEnum.start();
        while (true) {
            ScanItem item = taskEnum.fetchItem(true);
            if (item == null) {
                break;
            }

            if (taskEnum.acceptItem(item)) {
                item.extractItemName();
                item.extractBitmapIcon();
                retItems.add(item);
            }
        }
        return retItems;
    }

    /**
     * No PackageNameSet callback and no skip or service options are set here, so AppTaskEnum's own
     * defaults apply; duplicates are merged as in scanItemsWithTags.
     */
    public Vector<ScanItem> scanTaskItems() {
        Vector<ScanItem> retItems = new Vector<ScanItem>();
        AppTaskEnum taskEnum = new AppTaskEnum();

        // reset 'pidMap' before every scan
        if (scanCache != null) {
            scanCache.clear();
        } else {
            scanCache = new HashMap<String, HashSet<?>>();
        }
        taskEnum.setPidMap(scanCache);
        taskEnum.start();
        while (true) {
            ScanItem item = taskEnum.nextItem();
            if (item == null) {
                break;
            }

            if (taskEnum.acceptItem(item)) {
                if (!retItems.contains(item)) {
                    item.extractItemName();
                    item.extractBitmapIcon();
                    retItems.add(item);
                } else {
                    Integer tag_obj = (Integer) item.getTag();
                    int tag = tag_obj.intValue();
                    int count = retItems.size();
                    for (int i = 0; i < count; ++i) {
                        ScanItem item2 = retItems.get(i);
                        if (item2.equals(item)) {
                            Integer tag2_obj = (Integer) item2.getTag();
                            int tag2 = tag2_obj.intValue();
                            tag2 = tag > tag2 ? tag : tag2;
                            item2.setTag(Integer.valueOf(tag2));
                            break;
                        }
                    }
                }
            }
        }
        return retItems;
    }

    /**
     * Null is a no-op; each item's package goes to TaskUtils.terminateApp in list order.
     */
    public void cleanItems(Vector<ScanItem> items) {
        if (items == null) {
            return;
        }

        for (ScanItem item : items) {
            String pkg = item.getPackageName();
            TaskUtils.terminateApp(pkg);
        }
    }

    /**
     * Synchronized, so calls on one instance run one at a time. The scan skips this app, keeps
     * low-importance items and does not check services.
     */
    public synchronized void runJunkClean() {
        long available_start = DeviceUtils.getAvailableMemory();
        Vector<ScanItem> items = scanAllItems(true, false, false);
        int size = 0;
        // The count is taken before cleanItems and clear, because clear empties the vector.
        size = items.size();
        cleanItems(items);
        items.clear();
        long available_end = DeviceUtils.getAvailableMemory();

        BoosterPrefs prefs = BoosterPrefs.getInstance();
        long avail_delta = available_end - available_start;
        // The threshold is 1048576 (1024 × 1024). A gain of 3,000,000 stores 3,000,000 and the
        // item count. A gain at or below the threshold, including a drop, stores 0 for both
        // values.
        if (avail_delta > 1048576) {
            prefs.setScreenOffCleanedSize(avail_delta);
            prefs.setScreenOffCleanedTask(size);
        } else {
            prefs.setScreenOffCleanedSize(0);
            prefs.setScreenOffCleanedTask(0);
        }
        // After cleaning, this app's own package is looked up as a task_enum item in
        // ScanItemStore. If it is not stored and the scan pattern is non-zero, exitAction is
        // posted on the EventBus.
        ScanItem scanItem = ScanItem.instance(appContext.getPackageName());
        scanItem.setEnumType("task_enum");
        ScanItemStore scanItemStore = new ScanItemStore(appContext);
        BaseScanItem findItem = scanItemStore.findItem(scanItem);
        if (findItem == null && AppState.getInstance().getScanPattern() != 0) {
            EventBus.getInstance().sendAction(
                    EventBus.exitAction);
        }
    }


    /**
     * Stores cleanSize, shows a notification with tip and a space before the result text, then
     * calls logBoost on WeeklyReportLogger.
     */
    public static void showBoosterResult(String tip, long cleanSize) {
        BoosterPrefs.getInstance().setBoosterSize(cleanSize);
        ScanResultNotification notifier = new ScanResultNotification();
        String msg = StringResources.getString("auto_booster_result_tip");
        msg = tip + " " + msg;
        notifier.showScanResultText(msg);

        WeeklyReportLogger.getInstance().logBoost();
    }

}
