package com.jalnerel.mobilecare.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.jalnerel.mobilecare.model.ScanItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppTaskEnumTest {

    private static ActivityManager.RunningAppProcessInfo running(String pkg, int pid, int importance) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(pkg, pid, new String[] {pkg});
        process.importance = importance;
        return process;
    }

    /** The scan the task killer lists: processes only, this app skipped, as ProcessBooster.scanAllItems sets it. */
    private static List<ScanItem> scan(Map<String, HashSet<?>> pids) {
        AppTaskEnum taskEnum = new AppTaskEnum();
        taskEnum.setCheckProcesses(true);
        taskEnum.setCheckServices(false);
        taskEnum.setSkipSelf(true);
        taskEnum.setPidMap(pids);
        taskEnum.start();
        List<ScanItem> items = new ArrayList<ScanItem>();
        ScanItem item;
        while ((item = taskEnum.fetchItem(true)) != null) {
            if (taskEnum.acceptItem(item)) {
                items.add(item);
            }
        }
        return items;
    }

    @Test
    public void listsRunningUserAppsButNotChatAppsSystemUiOrItself() {
        Application app = RuntimeEnvironment.getApplication();
        List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<ActivityManager.RunningAppProcessInfo>();
        processes.add(running("com.example.puzzle", 101, ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED));
        processes.add(running("com.whatsapp", 102, ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE));
        processes.add(running("com.android.systemui", 103, ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND));
        processes.add(running(app.getPackageName(), 104, ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND));
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(processes);

        Map<String, HashSet<?>> pids = new HashMap<String, HashSet<?>>();
        List<ScanItem> items = scan(pids);

        assertEquals(1, items.size());
        assertEquals("com.example.puzzle", items.get(0).getPackageName());
        assertTrue("a plain app is selected for stopping", items.get(0).needRepair());
        assertTrue(pids.containsKey("com.example.puzzle"));
    }
}
