package com.jalnerel.mobilecare.clean.booster.deepsleep.helper;

import android.content.Context;

import com.jalnerel.mobilecare.helper.StringResources;
import com.jalnerel.mobilecare.model.AppInfo;
import com.jalnerel.mobilecare.model.ScanItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The power booster's figures: the battery time its chosen apps give back, whether every app is
 * chosen, and the scanned running apps as list entries.
 */
public class BoosterTimeFormatter {

    public BoosterTimeFormatter(Context context) {
    }

    /** Minutes as "1 hours 5 minutes", as the battery screens write a time. */
    public String formatTime(int minutes) {
        return minutes / 60 + " " + StringResources.getString("battery_time_hours") + " "
                + minutes % 60 + " " + StringResources.getString("battery_time_minutes");
    }

    public boolean isAllSelected(List<AppInfo> apps) {
        for (AppInfo app : apps) {
            if (app.isWhiteList) {
                return false;
            }
        }
        return true;
    }

    public List<AppInfo> toAppInfoList(List<ScanItem> items) {
        List<AppInfo> apps = new ArrayList<>();
        for (ScanItem item : items) {
            AppInfo app = new AppInfo();
            app.setPackageName(item.getPackageName());
            app.setAppName(item.extractItemName());
            app.setAppIcon(item.extractDrawableIcon());
            app.setEnable(true);
            apps.add(app);
        }
        return apps;
    }
}
