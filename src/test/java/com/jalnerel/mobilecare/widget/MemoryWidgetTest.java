package com.jalnerel.mobilecare.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ProgressBar;
import android.widget.RemoteViews;
import android.view.View;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.activity.GamePickerTest;
import com.jalnerel.mobilecare.activity.TaskKillerTest;
import com.jalnerel.mobilecare.helper.SystemStatMonitor;
import com.jalnerel.mobilecare.service.WidgetMemoryReleaseService;
import com.jalnerel.mobilecare.stubserver.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Job 5, the home-screen widget: placed on the home screen it shows the memory in use; its clear
 * button stops the running apps and the widget is drawn again. Its periodic check draws the bar
 * off the main thread, whose work it would otherwise hold up between frames, and at high memory
 * each check's views hold the warning bar.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TaskKillerTest.Device.class, MemoryWidgetTest.Launcher.class})
public class MemoryWidgetTest {

    /**
     * A launcher redraws every widget of a provider that is updated by its name. For each such
     * update it notes whether it came on the main thread.
     */
    @Implements(AppWidgetManager.class)
    public static class Launcher extends ShadowAppWidgetManager {
        static final List<Boolean> onMainThread = Collections.synchronizedList(new ArrayList<Boolean>());
        /** The views of the last update, as the launcher keeps them to draw the widget anew. */
        static volatile RemoteViews last;

        @RealObject
        AppWidgetManager manager;

        @Implementation
        protected void updateAppWidget(ComponentName provider, RemoteViews views) {
            last = new RemoteViews(views);
            onMainThread.add(Looper.myLooper() == Looper.getMainLooper());
            updateAppWidget(manager.getAppWidgetIds(provider), views);
        }
    }

    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    /** Runs the services started so far, as the system would. */
    private static void runServices(Application app) throws Exception {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            Class<? extends Service> type =
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
            Robolectric.buildService(type, intent).create().startCommand(0, 1);
        }
        GamePickerTest.settle();
    }

    /** The warning bar of the widget drawn anew from the launcher's last views, or null. */
    private static ProgressBar warningBar() {
        RemoteViews views = Launcher.last;
        return views == null ? null : (ProgressBar) views.apply(RuntimeEnvironment.getApplication(), null)
                .findViewById(R.id.widget_mem_progressbar_warning);
    }

    private static String text(View widget) {
        return ((TextView) widget.findViewById(R.id.widget_mem_text)).getText().toString();
    }

    @Test
    public void theClearButtonStopsTheRunningAppsAndRedrawsTheWidget() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppWidgetManager manager = AppWidgetManager.getInstance(app);
        TaskKillerTest.running("com.example.puzzle");
        TaskKillerTest.Device.stopped.clear();
        int widgetId = shadowOf(manager).createWidget(MobileCareLongWidget.class, R.layout.widget_memory_release);
        runServices(app);
        // used / total memory of the device (1 GB of 4 GB free)
        String used = "3.22GB / 4.29GB";
        for (int i = 0; i < 10 && !used.equals(text(shadowOf(manager).getViewFor(widgetId))); i++) {
            GamePickerTest.settle();
        }
        View widget = shadowOf(manager).getViewFor(widgetId);
        assertEquals(used, text(widget));

        widget.findViewById(R.id.widget_mem_release_button).performClick();
        runServices(app);
        String freed = "3.20GB / 4.29GB";
        for (int i = 0; i < 10 && !freed.equals(text(shadowOf(manager).getViewFor(widgetId))); i++) {
            GamePickerTest.settle();
        }
        assertEquals(Arrays.asList("com.example.puzzle"), TaskKillerTest.Device.stopped);
        assertEquals("the widget shows the freed 20 MB", freed, text(shadowOf(manager).getViewFor(widgetId)));
    }

    @Test
    public void thePeriodicCheckDrawsTheWidgetOffTheMainThread() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(AppWidgetManager.getInstance(app)).createWidget(MobileCareLongWidget.class, R.layout.widget_memory_release);
        Launcher.onMainThread.clear();
        runServices(app);
        for (int i = 0; i < 10 && Launcher.onMainThread.isEmpty(); i++) {
            GamePickerTest.settle();
        }
        assertFalse("the widget is drawn", Launcher.onMainThread.isEmpty());
        assertFalse("no frame is drawn on the main thread", Launcher.onMainThread.contains(true));
    }

    /**
     * With 95 % of the memory in use on two checks, the views of the second, drawn anew (as a
     * restarted launcher does), still show the full warning bar.
     */
    @Test
    public void aSecondCheckAtHighMemoryStillDrawsTheWarningBar() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WidgetMemoryReleaseService service = Robolectric.buildService(WidgetMemoryReleaseService.class).create().get();
        ReflectionHelpers.setField(service, "memoryInfoReader", new SystemStatMonitor() {
            @Override
            public long[] getMemoryInfo() {
                return new long[] {1000, 50}; // total and free kB: 95 % in use
            }
        });
        Intent check = new Intent(app, WidgetMemoryReleaseService.class)
                .setAction(WidgetMemoryReleaseService.ACTION_WIDGET_MEM_AUTO_CHECK);
        for (int run = 1; run <= 2; run++) {
            int drawn = Launcher.onMainThread.size();
            service.onStartCommand(check, 0, run);
            for (int i = 0; i < 40 && (Launcher.onMainThread.size() == drawn
                    || warningBar() == null || warningBar().getProgress() != 105); i++) {
                GamePickerTest.settle();
            }
        }
        ProgressBar bar = warningBar();
        assertNotNull("the warning bar is drawn", bar);
        assertEquals(105, bar.getProgress());
    }

    /** The last widget removed after the app's process was restarted (its fields unset): the periodic check ends. */
    @Test
    public void removingTheLastWidgetAfterARestartEndsThePeriodicCheck() {
        Application app = RuntimeEnvironment.getApplication();
        MobileCareLongWidget provider = new MobileCareLongWidget();
        provider.onUpdate(app, AppWidgetManager.getInstance(app), new int[] {1});
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        assertNotNull("the check is scheduled", shadowOf(alarms).peekNextScheduledAlarm());
        WidgetMemoryReleaseService.alarmManager = null; // a new process starts with these unset
        WidgetMemoryReleaseService.pendingIntent = null;
        provider.onDisabled(app);
        assertNull("the check is cancelled", shadowOf(alarms).peekNextScheduledAlarm());
    }
}
