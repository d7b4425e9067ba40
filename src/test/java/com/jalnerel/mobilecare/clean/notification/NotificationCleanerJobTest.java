package com.jalnerel.mobilecare.clean.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.activity.GameBoosterTest;
import com.jalnerel.mobilecare.activity.HotDealsTest;
import com.jalnerel.mobilecare.clean.booster.deepsleep.ui.PowerBoosterActivity;
import com.jalnerel.mobilecare.clean.notification.model.AppInfo;
import com.jalnerel.mobilecare.clean.notification.ui.NotificationCleanActivity;
import com.jalnerel.mobilecare.clean.notification.ui.NotificationResultActivity;
import com.jalnerel.mobilecare.clean.notification.ui.NotifyGuideActivity;
import com.jalnerel.mobilecare.clean.notification.ui.NotifySetActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Job 6, the notification cleaner: a notification of an app the user checked is taken out of the
 * status bar by NotificationService, gathered under one summary notification, shown by
 * NotificationCleanActivity (opened from that summary) and cleaned there.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NotificationCleanerJobTest {

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        NotificationService.clearNotifications();
    }

    private static StatusBarNotification posted(String pkg, int id, String title, boolean ongoing) {
        Notification n = new Notification.Builder(RuntimeEnvironment.getApplication(), "c")
                .setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle(title)
                .setContentText("text of " + title)
                .setOngoing(ongoing)
                .build();
        return new StatusBarNotification(pkg, pkg, id, null, 10001, 0, n,
                Process.myUserHandle(), null, System.currentTimeMillis());
    }

    private static AppInfo app(String pkg, boolean checked) {
        AppInfo a = new AppInfo();
        a.pkgName = pkg;
        a.appName = pkg;
        a.isChecked = checked;
        return a;
    }

    @Test
    public void checkedAppsNotificationIsGatheredShownAndCleaned() {
        NotificationSwitch.getInstance().setEnabled(true);
        InstalledAppLoader loader = new InstalledAppLoader(context);
        loader.addApp(app("com.example.chat", true));
        loader.addApp(app("com.example.mail", false));

        NotificationService service = Robolectric.setupService(NotificationService.class);
        service.onNotificationPosted(posted("com.example.chat", 7, "Hello", false));
        service.onNotificationPosted(posted("com.example.mail", 8, "Inbox", false));
        service.onNotificationPosted(posted("com.example.chat", 9, "Call", true));
        shadowOf(Looper.getMainLooper()).idle();

        // Only the clearable notification of the checked app is gathered.
        assertEquals(1, NotificationService.getNotificationList().size());
        assertEquals("Hello", NotificationService.getNotificationList().get(0).getTitle());

        // The summary notification stands for it and opens the clean screen.
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(nm).size());
        Notification summary = shadowOf(nm).getAllNotifications().get(0);
        Intent open = shadowOf(summary.contentIntent).getSavedIntent();
        assertEquals(NotificationCleanActivity.class.getName(), open.getComponent().getClassName());

        NotificationCleanActivity screen = Robolectric.buildActivity(NotificationCleanActivity.class, open).setup().get();
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.recycler_view);
        assertNotNull(list.getAdapter());
        assertEquals(1, list.getAdapter().getItemCount());

        // The ripple button hands a tap to the screen's click listener once its ripple ends.
        screen.onClick(screen.findViewById(R.id.bt_clean));
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(NotificationService.getNotificationList().isEmpty());
        assertEquals(0, shadowOf(nm).size());
        assertTrue(screen.isFinishing());
        // the result screen shows how many were cleaned
        Intent result = shadowOf(screen).getNextStartedActivity();
        assertEquals(NotificationResultActivity.class.getName(), result.getComponent().getClassName());
        NotificationResultActivity shown = Robolectric.buildActivity(NotificationResultActivity.class, result).setup().get();
        assertEquals("1", ((TextView) shown.findViewById(R.id.clean_result)).getText().toString());
    }

    /** The clean screen, opened while the listener holds no list yet, shows the first notification gathered. */
    @Test
    public void theCleanScreenOpenedBeforeAnyListShowsTheFirstGathered() {
        NotificationSwitch.getInstance().setEnabled(true);
        new InstalledAppLoader(context).addApp(app("com.example.chat", true));
        NotificationService service = Robolectric.setupService(NotificationService.class);
        // unbinding drops the list
        service.onUnbind(new Intent());
        assertTrue(NotificationService.getNotificationList() == null);
        NotificationCleanActivity screen = Robolectric.buildActivity(NotificationCleanActivity.class).setup().get();

        service.onNotificationPosted(posted("com.example.chat", 7, "Hello", false));
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.recycler_view);
        assertNotNull(list.getAdapter());
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void nothingIsInterceptedWhileTheCleanerIsOff() {
        NotificationSwitch.getInstance().setEnabled(false);
        new InstalledAppLoader(context).addApp(app("com.example.chat", true));

        NotificationService service = Robolectric.setupService(NotificationService.class);
        service.onNotificationPosted(posted("com.example.chat", 7, "Hello", false));
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(NotificationService.getNotificationList() == null
                || NotificationService.getNotificationList().isEmpty());
        assertFalse(NotificationCleaner.getInstance(context).shouldIntercept(null, "com.example.chat"));
    }

    @Test
    public void aListenerRunningThroughItsSetupCleansTheAppsTickedThere() throws Exception {
        NotificationSwitch.getInstance().setEnabled(false);
        GameBoosterTest.install((Application) context, "com.example.chat");
        // the listener runs before the user sets the cleaner up through its own screens
        NotificationService service = Robolectric.setupService(NotificationService.class);
        // the power booster's boost, with accessibility off, opens its settings and the guide over them
        PowerBoosterActivity booster = Robolectric.buildActivity(PowerBoosterActivity.class).setup().get();
        booster.onClick(booster.findViewById(R.id.btn_left));
        assertEquals("android.settings.ACCESSIBILITY_SETTINGS", shadowOf((Application) context).getNextStartedActivity().getAction());
        Intent opened = null;
        for (int i = 0; i < 30 && opened == null; i++) {
            Thread.sleep(100);
            opened = shadowOf((Application) context).getNextStartedActivity();
        }
        assertEquals(NotifyGuideActivity.class.getName(), opened.getComponent().getClassName());
        NotifyGuideActivity guide = Robolectric.buildActivity(NotifyGuideActivity.class, opened).setup().get();
        guide.findViewById(R.id.root_view).performClick();
        // notification access granted: the system binds the listener, which opens the settings
        service.onBind(new Intent(NotificationListenerService.SERVICE_INTERFACE));
        Intent setup = shadowOf((Application) context).getNextStartedActivity();
        assertEquals(NotifySetActivity.class.getName(), setup.getComponent().getClassName());
        NotifySetActivity settings = Robolectric.buildActivity(NotifySetActivity.class, setup).setup().get();
        View row = HotDealsTest.find(settings.getWindow().getDecorView(), "com.example.chat");
        ((CheckBox) ((View) row.getParent()).findViewById(R.id.app_check)).performClick();

        service.onNotificationPosted(posted("com.example.chat", 7, "Hello", false));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, NotificationService.getNotificationList().size());
    }
}
