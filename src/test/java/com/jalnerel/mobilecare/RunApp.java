package com.jalnerel.mobilecare;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jalnerel.mobilecare.stubserver.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.junit.runners.model.InitializationError;
import org.robolectric.pluginapi.config.GlobalConfigProvider;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the program in its host, Robolectric: the application (MobileCare) is booted from the
 * manifest, then the screen given by -Dscreen (default: the launcher screen) is opened; each screen
 * it leads to is opened in turn and every screen prints the texts of its visible views. Services
 * that a screen starts are run, and the notifications they post are printed. -Dclick names views
 * (by id, comma-separated) that are tapped on a screen that leads nowhere by itself, as a user
 * would: -Dclick=btn_start leaves the intro of a first start. -Dextras=param1=3 hands the first
 * screen the extras its callers put in. Not a test (its name matches none of
 * surefire's patterns); run it with {@code mvn -B test -Dtest=RunApp [-Dscreen=MainActivity]}.
 * While MobileCare is not in the build (see the README), a plain Application hosts the screens
 * that are, so -Dscreen can open those.
 */
@RunWith(RunApp.Host.class)
public class RunApp {

    /** Robolectric, with a plain Application in place of MobileCare while that is not built. */
    public static class Host extends RobolectricTestRunner {
        public Host(Class<?> testClass) throws InitializationError {
            super(testClass, defaultInjector().bind(GlobalConfigProvider.class, Host::globalConfig).build());
        }

        static Config globalConfig() {
            Config.Builder config = new Config.Builder();
            if (RunApp.class.getClassLoader().getResource("com/jalnerel/mobilecare/MobileCare.class") == null) {
                config.setApplication(PlainApp.class);
            }
            return config.build();
        }
    }

    /** The host of the built screens while MobileCare is not built (Robolectric skips a bare Application). */
    public static class PlainApp extends Application {
    }

    /** How many screens are followed at most. */
    private static final int MAX_SCREENS = 5;

    /** The stand-in for the servers the app talks to (stubs/server). */
    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("== Application " + app.getClass().getName() + " started"
                + (app instanceof PlainApp ? " (MobileCare is not in the build yet; see the README)" : ""));
        Intent intent = screenIntent(app, System.getProperty("screen", ""));
        putExtras(intent, System.getProperty("extras", ""));
        for (int i = 0; i < MAX_SCREENS && intent != null; i++) {
            if (intent.getComponent() == null) {
                System.out.println("== Leaves the app: " + intent.getAction() + " " + intent.getDataString());
                break;
            }
            Activity activity = open(intent);
            System.out.println("== Screen " + activity.getClass().getName());
            for (String text : texts(activity.getWindow().getDecorView())) {
                System.out.println("   " + text);
            }
            runStartedServices(app);
            printNotifications(app);
            intent = shadowOf(app).getNextStartedActivity();
            if (intent == null && click(activity, System.getProperty("click", ""))) {
                intent = shadowOf(app).getNextStartedActivity();
            }
        }
    }

    /** Taps the first view found with one of the given id names; false when there is none. */
    static boolean click(Activity activity, String idNames) throws Exception {
        for (String name : idNames.split(",")) {
            int id = name.isEmpty() ? 0
                    : activity.getResources().getIdentifier(name.trim(), "id", activity.getPackageName());
            View view = id == 0 ? null : activity.findViewById(id);
            if (view != null) {
                System.out.println("== Tap " + name.trim());
                view.performClick();
                settle();
                return true;
            }
        }
        return false;
    }

    /** Extras "name=value,..." for the first screen: a whole number as an int, true/false as a boolean, else text. */
    static void putExtras(Intent intent, String extras) {
        for (String extra : extras.split(",")) {
            String[] pair = extra.split("=", 2);
            if (pair.length < 2) {
                continue;
            }
            String value = pair[1].trim();
            if (value.matches("-?\\d+")) {
                intent.putExtra(pair[0].trim(), Integer.parseInt(value));
            } else if (value.equals("true") || value.equals("false")) {
                intent.putExtra(pair[0].trim(), Boolean.parseBoolean(value));
            } else {
                intent.putExtra(pair[0].trim(), value);
            }
        }
    }

    /** The launcher screen for an empty name, else the manifest's screen whose name ends in it. */
    static Intent screenIntent(Context context, String screen) throws Exception {
        PackageManager pm = context.getPackageManager();
        if (screen.isEmpty()) {
            return pm.getLaunchIntentForPackage(context.getPackageName());
        }
        for (ActivityInfo info : pm.getPackageInfo(context.getPackageName(),
                PackageManager.GET_ACTIVITIES).activities) {
            if (info.name.equals(screen) || info.name.endsWith("." + screen)) {
                return new Intent().setClassName(context, info.name);
            }
        }
        throw new IllegalArgumentException("No screen " + screen + " in the manifest");
    }

    /** Creates, starts and resumes the screen, then lets its delayed and background work run. */
    static Activity open(Intent intent) throws Exception {
        Class<? extends Activity> type =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return activity;
    }

    /** Runs the main looper's pending and delayed messages while background threads finish. */
    static void settle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
    }

    /** Runs the services that were started, as the system would: onCreate, then onStartCommand. */
    static List<Service> runStartedServices(Application app) throws Exception {
        List<Service> services = new ArrayList<>();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            Class<? extends Service> type =
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
            services.add(Robolectric.buildService(type, intent).create().startCommand(0, 1).get());
            System.out.println("== Service " + type.getName() + " running");
        }
        settle();
        return services;
    }

    static void printNotifications(Application app) {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            System.out.println("== Notification " + notificationTexts(app, n) + " -> opens "
                    + (n.contentIntent == null ? "nothing"
                    : shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName()));
        }
    }

    /** The ticker and the texts of the notification's own view (or its title and text). */
    static List<String> notificationTexts(Context context, Notification n) {
        List<String> out = new ArrayList<>();
        if (n.tickerText != null) {
            out.add(n.tickerText.toString());
        }
        if (n.contentView != null) {
            out.addAll(texts(n.contentView.apply(context, new FrameLayout(context))));
        } else {
            for (String key : new String[] {Notification.EXTRA_TITLE, Notification.EXTRA_TEXT}) {
                CharSequence s = n.extras.getCharSequence(key);
                if (s != null) {
                    out.add(s.toString());
                }
            }
        }
        return out;
    }

    /** The non-empty texts of the visible text views under the given view, in layout order. */
    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                out.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
