/*
 * Keeps a home-screen memory widget's progress bar and used/total text in step with current memory
 * use, and handles taps on its clear area. Commands arrive as intent actions through
 * onStartCommand: the auto-check action reads memory and animates the bar toward the new
 * percentage on a background thread, while the clear action takes a one-permit semaphore, asks
 * AdManager to load an ad and starts MemoryReleaseThread. Each refresh rebuilds the widget's
 * RemoteViews, rebinds its click intents, and moves the bar in random steps of 0 to 9 points with
 * a pause after each frame. Screen on/off messages from MessageCenter switch auto-checking, and
 * handleMessage either draws a single frame or opens WidgetClearLoadAdActivity with the freed
 * size.
 */
package com.jalnerel.mobilecare.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Message;
import android.os.SystemClock;
import android.widget.RemoteViews;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.activity.ShortcutsWidgetActivity;
import com.jalnerel.mobilecare.activity.SystemInfoActivity;
import com.jalnerel.mobilecare.activity.WidgetClearLoadAdActivity;
import com.jalnerel.mobilecare.ads.manager.AdManager;
import com.jalnerel.mobilecare.ads.model.AdInfo;
import com.jalnerel.mobilecare.helper.SystemStatMonitor;
import com.jalnerel.mobilecare.message.EventBus;
import com.jalnerel.mobilecare.message.MessageCenter;
import com.jalnerel.mobilecare.message.MessageListener;
import com.jalnerel.mobilecare.statistic.InstallTracker;
import com.jalnerel.mobilecare.util.DisplayUtil;
import com.jalnerel.mobilecare.util.Logger;
import com.jalnerel.mobilecare.util.SizeFormatter;
import com.jalnerel.mobilecare.widget.MobileCareLongWidget;

import java.util.Random;
import java.util.concurrent.Semaphore;

/**
 * Runs as a started service and a MessageListener; onBind returns null, so clients cannot bind to
 * it.
 */
public class WidgetMemoryReleaseService extends Service implements MessageListener {

    public static final String ACTION_WIDGET_MEM_AUTO_CHECK = "com.jalnerel.mobilecare.action.WIDGET_MEM_AUTO_CHECK";

    /**
     * Set by screen-on and cleared by screen-off in onMessageReceived; autoCheck does nothing
     * while it is false.
     */
    private boolean autoCheckEnabled = true;

    /**
     * 10 * 1000 gives 10,000 ms, that is ten seconds.
     */
    public static final long AUTO_CHECK_INTERVAL_MS = 10 * 1000;

    private Context appContext;

    /**
     * True from onCreate until a clear starts or the service is destroyed; autoCheck and
     * startClear both check it first, and onCreate is the only place that sets it true again.
     */
    boolean serviceRunning = true;

    public static AdInfo adRequest;// 广告

    private RemoteViews remoteViews = null;

    public static final String ACTION_WIDGET_MEM_CLEAR = "com.jalnerel.mobilecare.action.WIDGET_MEM_CLEAR";

    /**
     * Id of the bar now shown in the container; updateProgressViews compares against it so the
     * child layout is swapped only when the state changes.
     */
    private int currentLayoutId = R.id.widget_mem_progressbar_normal;

    /**
     * One permit gates clears: startClear uses tryAcquire, so a tap while the permit is held is
     * dropped rather than queued.
     */
    final Semaphore clearLock = new Semaphore(1);

    public static AlarmManager alarmManager = null;

    public static PendingIntent pendingIntent = null;

    static {

        // Runs once when the class is loaded, not once per service instance, so the listener is
        // added a single time for the app-start action.
        MemoryResetListener listener = new MemoryResetListener();
        EventBus.getInstance().addListener(EventBus.actionAppStartAction, listener);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.debug("--WidgetMemoryReleaseService -> onCreate()");

        serviceRunning = true;
        appContext = this;

        registerMessageListeners();
        handler = new MemoryReleaseHandler(this);
    }

    private void registerMessageListeners() {
        MessageCenter.getInstance().register(MessageCenter.MSG_SCREEN_ON, this);
        MessageCenter.getInstance().register(MessageCenter.MSG_SCREEN_OFF, this);
    }

    private void unregisterMessageListeners() {
        MessageCenter.getInstance().unregister(MessageCenter.MSG_SCREEN_ON, this);
        MessageCenter.getInstance().unregister(MessageCenter.MSG_SCREEN_OFF, this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.debug("--WidgetMemoryReleaseService -> onStartCommand()");
        // The intent is null when the system restarts the service after killing it; the base
        // implementation's return value decides that restart behaviour.
        if (intent != null) {
            dispatchAction(intent.getAction());
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {

        serviceRunning = false;

        // Removing the listeners stops MessageCenter from calling into this destroyed instance.
        unregisterMessageListeners();

        remoteViews = null;

        appWidgetManager = null;

        // Pending messages and callbacks are dropped before the handler reference is cleared.
        handler.removeCallbacksAndMessages(null);
        handler = null;

        clearLock.release();

        super.onDestroy();
    }

    private void dispatchAction(String actionStr) {
        if (ACTION_WIDGET_MEM_AUTO_CHECK.equals(actionStr)) {
            autoCheck();
            Logger.debug("ACTION_WIDGET_MEM_AUTO_CHECK");
        } else if (ACTION_WIDGET_MEM_CLEAR.equals(actionStr)) {
            startClear();
        }
    }

    private void autoCheck() {
        if (serviceRunning && autoCheckEnabled) {
            // Memory is read and the percentage computed on the calling thread; only the animation
            // runs on the worker.
            final long[] memInfo = getMemoryInfo();
            final int usagePercent = calculateUsagePercent(memInfo);
            // The animation sleeps between frames, so it runs off the main thread, as a clear's
            // does on MemoryReleaseThread.
            new Thread() {
                @Override
                public void run() {
                    updateWidgetProgress(usagePercent, false);
                }
            }.start();
        }
    }

    private void startClear() {
        Logger.debug("" + serviceRunning);
        if (serviceRunning) {
            // Non-blocking, so a second tap returns at once while a clear holds the permit.
            boolean lock = clearLock.tryAcquire();
            if (lock) {
                InstallTracker.recordAction(47);
                AdManager.getInstance().loadAd(
                        new AdLoadCallback(this), true);
                MobileCareLongWidget.stopAutoCheck();
                // From here on autoCheck and further clear taps do nothing for this instance's
                // life.
                serviceRunning = false;
                Thread thread = new MemoryReleaseThread(this);
                thread.start();
            }
        }
    }

    int calculateUsagePercent(long[] memInfo) {
        // Integer math truncates: with 4000 at index 0 and 1000 at index 1, (3000 * 100) / 4000
        // gives 75; index 0 must be nonzero.
        return (int) ((memInfo[0] - memInfo[1]) * 100 / memInfo[0]);
    }

    final long[] getMemoryInfo() {
        // The monitor is created on first use and kept for later reads.
        if (memoryInfoReader == null) {
            memoryInfoReader = new SystemStatMonitor();
        }

        return memoryInfoReader.getMemoryInfo();
    }

    private AppWidgetManager appWidgetManager;

    private ComponentName widgetComponent;

    private SystemStatMonitor memoryInfoReader;

    MemoryReleaseHandler handler;

    /**
     * Last percentage drawn; 0 means no refresh has happened yet.
     */
    private int currentPercent;

    void updateWidgetProgress(int usagePercent, boolean isClear) {
        // Fetched lazily; onDestroy clears it, so the next call fetches it again.
        if (appWidgetManager == null) {
            appWidgetManager = AppWidgetManager.getInstance(getBaseContext());
        }
        if (widgetComponent == null) {
            widgetComponent = new ComponentName(getBaseContext(), MobileCareLongWidget.class);
        }
        RemoteViews views = buildWidgetViews(getBaseContext());

        // 首次刷新时从79开始
        if (currentPercent == 0) {
            // With no earlier value the first animation starts from 79, e.g. a reading of 60
            // animates down from 79 to 60.
            currentPercent = 79;
        }

        // A clear always dips to 20 first, then climbs: at 79 with a new reading of 60 the bar
        // goes 79 down to 20, then 20 up to 60.
        if (isClear) {// 点击清理按钮
            animateProgressDown(100, currentPercent, 20, views);
            // 从20增加到当前进度
            animateProgressUp(100, 20, usagePercent, views);
        } else {// 非点击清理按钮
            // When the value is unchanged the down animation draws exactly one frame at that value
            // and returns without sleeping.
            if (usagePercent == currentPercent) {
                animateProgressDown(100, currentPercent, usagePercent, views);
            }else if (usagePercent < currentPercent) {
                animateProgressDown(100, currentPercent, usagePercent, views);
            } else {
                animateProgressUp(100, currentPercent, usagePercent, views);
            }
        }
        // Stored so the next refresh animates from where this one ended.
        currentPercent = usagePercent;
    }

    /**
     * Blocks the calling thread, sleeping time ms between frames; a step can be 0, so a frame may
     * repeat its value. Example: start 50, end 45, step 3 gives 47, then step 4 gives 43, which is
     * clamped to 45 and ends the loop.
     */
    private void animateProgressDown(long time, int start, int end, RemoteViews views) {
        Random rand = new Random(System.currentTimeMillis());
        int progress = start;
        do {
            progress -= rand.nextInt(10);
            // Clamping keeps the last frame exactly on the target, so the equality check below
            // ends the loop.
            if (progress < end) {
                progress = end;
            }
            updateProgressViews(views, start, progress);
            appWidgetManager.updateAppWidget(widgetComponent, views);

            // Breaking before the sleep avoids a pause after the final frame.
            if (progress == end) {
                break;
            }
            SystemClock.sleep(time);
            // The frame just drawn becomes the from value passed to updateProgressViews next time.
            start = progress;
        } while (progress > end);
    }

    /**
     * Mirror of animateProgressDown, stepping up by 0 to 9 points per frame and clamping at end.
     */
    private void animateProgressUp(long time, int start, int end, RemoteViews views) {
        Random rand = new Random(System.currentTimeMillis());
        int progress = start;
        do {
            progress += rand.nextInt(10);
            if (progress > end) {
                progress = end;
            }
            updateProgressViews(views, start, progress);
            appWidgetManager.updateAppWidget(widgetComponent, views);

            if (progress == end) {
                break;
            }
            SystemClock.sleep(time);
            start = progress;
        } while (progress < end);
    }

    void handleMessage(Message msg) {
        switch (msg.what) {
            // Draws one frame: arg1 is the from value and arg2 is the value to show.
            case 1:
                RemoteViews views = (RemoteViews) msg.obj;
                updateProgressViews(views, msg.arg1, msg.arg2);
                appWidgetManager.updateAppWidget(widgetComponent, views);
                break;
            case 2:
                Long freeSize = (Long) msg.obj;
                Logger.error("最后清理时间："+lastClearTime);
                // True when more than 60,000 ms, one minute, have passed since the last clear;
                // lastClearTime is static and starts at 0, so the first clear in a process gets
                // true.
                boolean isClear = (System.currentTimeMillis() - lastClearTime > 60000) ? true : false;
                lastClearTime = System.currentTimeMillis();
                Intent intent = new Intent(WidgetMemoryReleaseService.this, WidgetClearLoadAdActivity.class);
                intent.putExtra("freeSize", freeSize);
                intent.putExtra("isClear", isClear);
                // Needed because the activity is started from a service context rather than from
                // an activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;

            default:
                break;
        }
    }

    private void updateProgressViews(RemoteViews views, int currentPercent, int usagePercent) {
        // The chosen bar depends only on the new value: below 90 it is normal, 90 or more it is
        // warning.
        int layoutId = R.id.widget_mem_progressbar_normal;
        if (currentPercent < 90) {
            if (usagePercent < 90) {
                if (currentLayoutId != R.id.widget_mem_progressbar_normal) {
                    setNormalStateLayout(views);
                }
            } else {
                if (currentLayoutId != R.id.widget_mem_progressbar_warning) {
                    setWarningStateLayout(views);
                }
                layoutId = R.id.widget_mem_progressbar_warning;
            }
        } else {
            if (usagePercent < 90) {
                if (currentLayoutId != R.id.widget_mem_progressbar_normal) {
                    setNormalStateLayout(views);
                }
            } else {
                if (currentLayoutId != R.id.widget_mem_progressbar_warning) {
                    setWarningStateLayout(views);
                }
                layoutId = R.id.widget_mem_progressbar_warning;
            }

        }
        // The bar has a maximum of 110 and shows the value plus 10: a reading of 60 draws 70 of
        // 110.
        views.setProgressBar(layoutId, 110, usagePercent + 10, false);

        // RAM
        long totalMem = DisplayUtil.getTotalMemory();
        // 总内存 - 剩余空间的格式化
        long freeMem = totalMem - DisplayUtil.getAvailableMemory();
        // Shows used memory as total minus available, the absolute value formatted, over the
        // formatted total.
        views.setTextViewText(R.id.widget_mem_text, SizeFormatter.format(
                Math.abs(freeMem)) + " / " + SizeFormatter.format(totalMem));
        currentLayoutId = layoutId;
    }

    private void setNormalStateLayout(RemoteViews views) {
        String packageName = getBaseContext().getPackageName();
        // Clearing first makes addView replace the bar instead of adding a second one.
        views.removeAllViews(R.id.widget_mem_progress_container);
        views.addView(R.id.widget_mem_progress_container, new RemoteViews(
                packageName, R.layout.widget_memory_progressbar_normal));
    }

    private void setWarningStateLayout(RemoteViews views) {
        String packageName = getBaseContext().getPackageName();
        views.removeAllViews(R.id.widget_mem_progress_container);
        views.addView(R.id.widget_mem_progress_container, new RemoteViews(
                packageName, R.layout.widget_memory_progressbar_warning));
    }

    static long lastClearTime;

    /**
     * Each bound view sends the clear action back to this service; the same request code and
     * intent give one shared PendingIntent, which FLAG_UPDATE_CURRENT updates in place.
     */
    private void bindClearClickIntent(RemoteViews views, int viewId) {
        Context context = getBaseContext();
        Intent it = new Intent(context, WidgetMemoryReleaseService.class);
        it.setAction(ACTION_WIDGET_MEM_CLEAR);
        PendingIntent pendIntent = PendingIntent.getService(context, 0, it,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        views.setOnClickPendingIntent(viewId, pendIntent);
    }

    /**
     * @param context
     * 更新小部件UI
     * @return Views
     */
    private RemoteViews buildWidgetViews(Context context) {
        // A fresh RemoteViews is built on each refresh, so no earlier child views or click
        // bindings carry over: its container holds the normal bar again.
        remoteViews = new RemoteViews(context.getPackageName(),
                R.layout.widget_memory_release);
        // Matches the fresh layout, so updateProgressViews swaps in the warning bar when the next
        // value is 90 or more.
        currentLayoutId = R.id.widget_mem_progressbar_normal;

        // click widgets logo area to intent ShortcutsWidgetActivity
        Intent intent = new Intent(context, ShortcutsWidgetActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        remoteViews.setOnClickPendingIntent(R.id.widget_logo, pendingIntent);

        // click freeMemory area to intent to SystemInfoActivity
        Intent intentFreeMemory = new Intent(context, SystemInfoActivity.class);
        intentFreeMemory.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntentFreeMemory = PendingIntent.getActivity(context, 0, intentFreeMemory, PendingIntent.FLAG_IMMUTABLE);
        remoteViews.setOnClickPendingIntent(R.id.widget_free_memory, pendingIntentFreeMemory);

        // Three areas, the border, the bar container and the button, all start a clear.
        bindClearClickIntent(remoteViews,
                R.id.widget_mem_progress_border_container);
        bindClearClickIntent(remoteViews, R.id.widget_mem_progress_container);
        bindClearClickIntent(remoteViews, R.id.widget_mem_release_button);

        return remoteViews;
    }

    @Override
    public void onMessageReceived(Intent intent) {
        if (intent != null) {
            String intentAction = intent.getAction();
            // Screen-on turns auto-checking back on and asks the widget to restart its periodic
            // checks; screen-off does the reverse.
            if (MessageCenter.MSG_SCREEN_ON.equals(intentAction)) {
                autoCheckEnabled = true;
                MobileCareLongWidget.startAutoCheck(this);
            } else if (MessageCenter.MSG_SCREEN_OFF.equals(intentAction)) {
                autoCheckEnabled = false;
                MobileCareLongWidget.stopAutoCheck();
            }
        }
    }

}
