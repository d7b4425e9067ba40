package com.jalnerel.mobilecare.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Debug;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.provider.Settings;
import android.view.View;
import android.view.accessibility.AccessibilityManager;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.framework.customview.ConfirmDialog;
import com.jalnerel.mobilecare.preference.MainSettingsTest;
import com.jalnerel.mobilecare.preference.MobileCarePreferenceActivity;
import com.jalnerel.mobilecare.preference.TaskPreferenceActivity;
import com.jalnerel.mobilecare.service.DeepKillerTaskAccessibilityService;
import com.jalnerel.mobilecare.service.MobileCareService;
import com.jalnerel.mobilecare.storage.BoosterPrefs;
import com.jalnerel.mobilecare.storage.DeepSleepPrefs;
import com.jalnerel.mobilecare.stubserver.StubServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Jobs 1 and 2, from the hub's toolbox tile: the task killer lists the running apps with their
 * memory and stops the checked ones; its settings give the one-key shortcut and the auto-kill
 * switch; its more icon leads to deep sleep.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TaskKillerTest.Device.class)
public class TaskKillerTest {

    /**
     * The device's process figures (20 MB each, which Robolectric lacks), every stop recorded;
     * of its 4 GB of memory, 1 GB is free, and each stop frees its app's 20 MB.
     */
    @Implements(ActivityManager.class)
    public static class Device extends ShadowActivityManager {
        public static final List<String> stopped = new ArrayList<String>();

        @Implementation
        protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
            Debug.MemoryInfo[] infos = new Debug.MemoryInfo[pids.length];
            for (int i = 0; i < pids.length; i++) {
                infos[i] = new Debug.MemoryInfo();
                infos[i].dalvikPss = 20 * 1024;
            }
            return infos;
        }

        @Override
        @Implementation
        protected void killBackgroundProcesses(String packageName) {
            stopped.add(packageName);
            setMemoryInfo(memory());
        }

        static ActivityManager.MemoryInfo memory() {
            ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
            memory.totalMem = 4L << 30;
            memory.availMem = (1L << 30) + stopped.size() * (20L << 20);
            return memory;
        }
    }

    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    @Before
    public void nothingStopped() {
        Device.stopped.clear();
        TaskKillerActivity.scanItems.clear();
    }

    /** Makes the given apps run, each in a process of its own. */
    public static void running(String... packages) {
        Application app = RuntimeEnvironment.getApplication();
        List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<ActivityManager.RunningAppProcessInfo>();
        for (int i = 0; i < packages.length; i++) {
            PackageInfo info = new PackageInfo();
            info.packageName = packages[i];
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = packages[i];
            shadowOf(app.getPackageManager()).installPackage(info);
            ActivityManager.RunningAppProcessInfo process =
                    new ActivityManager.RunningAppProcessInfo(packages[i], 200 + i, new String[] {packages[i]});
            process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
            processes.add(process);
        }
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setProcesses(processes);
        shadowOf(am).setMemoryInfo(Device.memory());
    }

    /** The list row of the given app. */
    static View row(ListView list, String pkg) {
        View text = HotDealsTest.find(list, pkg);
        while (text.getParent() != list) {
            text = (View) text.getParent();
        }
        return text;
    }

    static TaskKillerActivity openTaskKiller() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        NewMainActivity hub = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        View tile = HotDealsTest.find(hub.getWindow().getDecorView(), hub.getString(R.string.task_killer));
        assertTrue("the toolbox shows the task killer tile", tile != null);
        while (!tile.isClickable()) {
            tile = (View) tile.getParent();
        }
        tile.performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(TaskKillerActivity.class.getName(), opened.getComponent().getClassName());
        TaskKillerActivity killer = Robolectric.buildActivity(TaskKillerActivity.class, opened).setup().get();
        GamePickerTest.settle();
        return killer;
    }

    @Test
    public void theToolboxTileListsRunningAppsAndStopsOnlyTheChecked() throws Exception {
        running("com.example.puzzle", "com.example.radio");
        TaskKillerActivity killer = openTaskKiller();
        ListView list = (ListView) killer.findViewById(R.id.booster_progress_list);
        View puzzle = row(list, "com.example.puzzle");
        assertTrue("each app shows its memory", HotDealsTest.find(puzzle, "21.0MB") != null);
        assertTrue(HotDealsTest.find(list, "com.example.radio") != null);

        // the user unticks the radio app
        row(list, "com.example.radio").findViewById(R.id.task_item_status).performClick();
        GamePickerTest.tap(killer.findViewById(R.id.btn_kill));
        GamePickerTest.settle();

        assertEquals(Arrays.asList("com.example.puzzle"), Device.stopped);
    }

    /** The task killer's settings put its one-key shortcut on the home screen; it cleans at once. */
    @Test
    public void theOneKeyShortcutFromTheSettingsStopsTheRunningApps() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TaskKillerActivity killer = openTaskKiller();
        killer.findViewById(R.id.right_icon).performClick();
        Intent settingsIntent = shadowOf(app).getNextStartedActivity();
        assertEquals(TaskPreferenceActivity.class.getName(), settingsIntent.getComponent().getClassName());
        TaskPreferenceActivity settings =
                Robolectric.buildActivity(TaskPreferenceActivity.class, settingsIntent).setup().get();
        Preference item = settings.findPreference(settings.getString(R.string.key_shortcut));
        item.getOnPreferenceClickListener().onPreferenceClick(item);
        ((ConfirmDialog) ShadowDialog.getLatestDialog()).getPositiveButton().performClick();

        Intent shortcut = null;
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(sent.getAction())) {
                shortcut = sent.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
            }
        }
        assertTrue("the home screen gets a shortcut", shortcut != null);
        assertEquals(TaskOneKeyCleanActivity.class.getName(), shortcut.getComponent().getClassName());

        running("com.example.puzzle");
        Robolectric.buildActivity(TaskOneKeyCleanActivity.class, shortcut).setup();
        for (int i = 0; i < 10 && Device.stopped.isEmpty(); i++) {
            GamePickerTest.settle();
        }
        assertEquals(Arrays.asList("com.example.puzzle"), Device.stopped);
    }

    /** The list position of a settings row. */
    private static int positionOf(ListView prefs, Preference row) {
        int position = -1;
        for (int i = 0; i < prefs.getAdapter().getCount(); i++) {
            if (prefs.getAdapter().getItem(i) == row) {
                position = i;
            }
        }
        return position;
    }

    /** Auto-kill set to "screen off" in the task killer's settings: turning the screen off cleans. */
    @Test
    public void screenOffStopsTheRunningAppsOnceTheSettingsSaySo() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildService(MobileCareService.class).create().startCommand(0, 1);
        TaskKillerActivity killer = openTaskKiller();
        killer.findViewById(R.id.right_icon).performClick();
        TaskPreferenceActivity settings = Robolectric.buildActivity(TaskPreferenceActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        ListView prefs = settings.getListView();
        Preference autoKill = settings.findPreference(settings.getString(R.string.key_auto_kill));
        int position = positionOf(prefs, autoKill);
        View toggle = prefs.getChildAt(position - prefs.getFirstVisiblePosition());
        assertTrue("the row shows its title", HotDealsTest.find(toggle, "Auto-kill") != null);
        prefs.performItemClick(toggle, position, position);
        GamePickerTest.settle();
        toggle = prefs.getChildAt(position - prefs.getFirstVisiblePosition());
        assertEquals("When the screen turns off",
                ((TextView) toggle.findViewById(R.id.clo_pref_option_1_title)).getText().toString());
        toggle.findViewById(R.id.clo_pref_option_1).performClick();

        running("com.example.puzzle");
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        for (int i = 0; i < 10 && Device.stopped.isEmpty(); i++) {
            GamePickerTest.settle();
        }
        assertEquals(Arrays.asList("com.example.puzzle"), Device.stopped);
    }

    /** The auto-kill switch, on with a mode, keeps that mode while its row is shown disabled. */
    @Test
    public void aDisabledAutoKillRowKeepsItsMode() throws Exception {
        TaskPreferenceActivity settings = Robolectric.buildActivity(TaskPreferenceActivity.class).setup().get();
        ListView prefs = settings.getListView();
        Preference autoKill = settings.findPreference(settings.getString(R.string.key_auto_kill));
        int position = positionOf(prefs, autoKill);
        prefs.performItemClick(prefs.getChildAt(position - prefs.getFirstVisiblePosition()), position, position);
        GamePickerTest.settle();
        prefs.getChildAt(position - prefs.getFirstVisiblePosition()).findViewById(R.id.clo_pref_option_1).performClick();
        GamePickerTest.settle();
        assertEquals(1, BoosterPrefs.getInstance().getExtraCount());

        autoKill.setEnabled(false);
        GamePickerTest.settle();
        assertEquals(1, BoosterPrefs.getInstance().getExtraCount());
    }

    /** The settings' "show the notification" box shows what the killer reads, also after "Restore default settings". */
    @Test
    public void theNotificationBoxShowsTheKillersSettingAfterARestore() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        openTaskKiller().findViewById(R.id.right_icon).performClick();
        Intent settingsIntent = shadowOf(app).getNextStartedActivity();
        TaskPreferenceActivity settings = Robolectric.buildActivity(TaskPreferenceActivity.class, settingsIntent).setup().get();
        String key = settings.getString(R.string.show_task_notification);
        for (int i = 0; i < settings.getListView().getAdapter().getCount(); i++) {
            if (settings.getListView().getAdapter().getItem(i) == settings.findPreference(key)) {
                settings.getPreferenceScreen().onItemClick(settings.getListView(), null, i, i);
            }
        }
        assertFalse(((CheckBoxPreference) settings.findPreference(key)).isChecked());
        assertFalse(BoosterPrefs.getInstance().isShowKillResultTip());

        MobileCarePreferenceActivity main = Robolectric.buildActivity(MobileCarePreferenceActivity.class).setup().get();
        MainSettingsTest.tap(main, main.getString(R.string.key_restore_default));
        ((ConfirmDialog) ShadowDialog.getLatestDialog()).getPositiveButton().performClick();
        assertTrue(BoosterPrefs.getInstance().isShowKillResultTip());
        settings = Robolectric.buildActivity(TaskPreferenceActivity.class, settingsIntent).setup().get();
        assertTrue("the box shows on", ((CheckBoxPreference) settings.findPreference(key)).isChecked());
    }

    /**
     * Deep sleep, from the task killer's title bar: a running app that starts itself at boot is
     * listed; the first tap leads to switching on the accessibility service, and with it on the
     * app's settings page opens for the service to press "force stop".
     */
    @Test
    public void deepSleepListsSelfStartingAppsAndOpensTheirSettingsForTheService() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        running("com.example.puzzle");
        ComponentName boot = new ComponentName("com.example.puzzle", "com.example.puzzle.Boot");
        shadowOf(app.getPackageManager()).addReceiverIfNotPresent(boot);
        shadowOf(app.getPackageManager()).addIntentFilterForReceiver(boot, new IntentFilter(Intent.ACTION_BOOT_COMPLETED));
        new GamePickerTest().forgetInstalledPackages();
        TaskKillerActivity killer = openTaskKiller();
        killer.findViewById(R.id.more_icon).performClick();
        Intent deepSleepIntent = shadowOf(app).getNextStartedActivity();
        assertEquals(TaskDeepSleepActivity.class.getName(), deepSleepIntent.getComponent().getClassName());
        TaskDeepSleepActivity deepSleep = Robolectric.buildActivity(TaskDeepSleepActivity.class, deepSleepIntent).setup().get();
        GamePickerTest.settle();
        assertEquals(1, deepSleep.appList.size());
        assertEquals("com.example.puzzle", deepSleep.appList.get(0).getPackageName());

        deepSleep.findViewById(R.id.deep_sleep_button).performClick();
        assertEquals(TaskDeepSleepAccessibilityServicesSettingActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // the user has switched the service on
        AccessibilityServiceInfo service = new AccessibilityServiceInfo();
        service.setComponentName(new ComponentName(app, DeepKillerTaskAccessibilityService.class));
        AccessibilityManager accessibility = (AccessibilityManager) app.getSystemService(Context.ACCESSIBILITY_SERVICE);
        shadowOf(accessibility).setEnabled(true);
        shadowOf(accessibility).setEnabledAccessibilityServiceList(Arrays.asList(service));
        deepSleep.findViewById(R.id.deep_sleep_button).performClick();
        Intent settings = shadowOf(deepSleep).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.example.puzzle", settings.getDataString());
        assertTrue("the service presses force stop", new DeepSleepPrefs().isRunServer());
    }

    @Test
    public void withNothingCheckedNothingIsStopped() throws Exception {
        running("com.example.puzzle");
        TaskKillerActivity killer = openTaskKiller();
        ListView list = (ListView) killer.findViewById(R.id.booster_progress_list);
        row(list, "com.example.puzzle").findViewById(R.id.task_item_status).performClick();
        GamePickerTest.tap(killer.findViewById(R.id.btn_kill));
        GamePickerTest.settle();

        assertEquals(new ArrayList<String>(), Device.stopped);
        assertTrue("the app stays listed", HotDealsTest.find(list, "com.example.puzzle") != null);
    }

    /** The other version's boost result screen (nothing opens it here) shows what the last boost freed. */
    @Test
    public void boostResultScreenShowsTheFreedMemory() {
        BoosterPrefs.getInstance().setBoosterSize(120L * 1024 * 1024);
        BoosterResultActivity result = Robolectric.buildActivity(BoosterResultActivity.class).setup().get();
        String title = ((TextView) result.findViewById(R.id.tv_top_title)).getText().toString();
        assertTrue(title, title.startsWith(android.text.format.Formatter.formatFileSize(result, 120L * 1024 * 1024)));
        assertEquals(result.getString(R.string.booster_result_des),
                ((TextView) result.findViewById(R.id.tv_top_title_des)).getText().toString());
    }
}
