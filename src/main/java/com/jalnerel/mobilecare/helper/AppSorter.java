/*
 * Sorts a caller-supplied list of AppData in place with an AppSizeComparator that receives this
 * sorter, and holds caches that clearCaches empties. The constructor captures the application
 * context and its package and activity managers.
 */
package com.jalnerel.mobilecare.helper;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;

import com.jalnerel.mobilecare.model.AppData;
import com.jalnerel.mobilecare.storage.AppStartPrefs;
import com.jalnerel.mobilecare.util.AppEnv;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AppSorter {
    List<AppManagerHelper.UsageData> usageList;
    private List<AppManagerHelper.UsageData> usageCache;
    private AppStartPrefs usageDao = new AppStartPrefs();
    private ArrayList<AppData> appList = new ArrayList<AppData>();
    private Context context;
    private long lastSortTime = 0L;
    private PackageManager packageManager;
    private ActivityManager activityManager;


    public AppSorter() {
        context = AppEnv.getContext();
        packageManager = context.getPackageManager();
        activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    }

    /**
     * A null list is ignored; the list passed in is reordered rather than copied, and it is not
     * the appList field.
     */
    public void sortApps(List<AppData> appList) {
        if (appList != null) {
            // 使用旧版归并排序
            System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");

            Collections.sort(appList, new AppSizeComparator(this));
        }
    }

    /**
     * Each cache is emptied only when present; the fields keep their list objects.
     */
    public void clearCaches() {
        if (usageList != null) {
            usageList.clear();
        }
        if (usageCache != null) {
            usageCache.clear();
        }
        if (appList != null) {
            appList.clear();
        }
    }
}
