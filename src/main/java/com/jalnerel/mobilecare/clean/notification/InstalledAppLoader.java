package com.jalnerel.mobilecare.clean.notification;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.table.TableUtils;
import com.jalnerel.mobilecare.clean.notification.model.AppInfo;
import com.jalnerel.mobilecare.storage.DatabaseHelper;
import com.jalnerel.mobilecare.util.Logger;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * The apps the notification cleaner knows, stored in the notification_clean table: each launchable
 * app with whether its notifications are intercepted (isChecked).
 */
public class InstalledAppLoader {
    private final Context context;
    private Dao<AppInfo, Integer> dao;

    public InstalledAppLoader(Context context) {
        this.context = context;
        try {
            DatabaseHelper helper = DatabaseHelper.getInstance(context);
            TableUtils.createTableIfNotExists(helper.getConnectionSource(), AppInfo.class);
            dao = helper.getDao(AppInfo.class);
        } catch (SQLException e) {
            Logger.e("InstalledAppLoader", e.toString());
        }
    }

    /** The stored apps, or null when none is stored yet. */
    public List<AppInfo> getAppList() {
        try {
            List<AppInfo> apps = dao.queryForAll();
            return apps.isEmpty() ? null : apps;
        } catch (SQLException e) {
            Logger.e("InstalledAppLoader", e.toString());
            return null;
        }
    }

    /** The stored apps; an empty list when none is stored. */
    public List<AppInfo> loadAppList() {
        List<AppInfo> apps = getAppList();
        return apps == null ? new ArrayList<AppInfo>() : apps;
    }

    /** Stores every launchable app, none of them intercepted. */
    public void initAppList() {
        PackageManager pm = context.getPackageManager();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        for (ResolveInfo info : pm.queryIntentActivities(launcher, 0)) {
            AppInfo app = new AppInfo();
            app.pkgName = info.activityInfo.packageName;
            app.appName = info.loadLabel(pm).toString();
            app.isChecked = false;
            addApp(app);
        }
    }

    public void addApp(AppInfo app) {
        try {
            dao.create(app);
        } catch (SQLException e) {
            Logger.e("InstalledAppLoader", e.toString());
        }
    }

    /** Stores a changed app (its isChecked); an app not stored yet is added. */
    public void updateApp(AppInfo app) {
        try {
            List<AppInfo> stored = dao.queryForEq("pkgName", app.pkgName);
            if (stored.isEmpty()) {
                dao.create(app);
                return;
            }
            for (AppInfo old : stored) {
                old.isChecked = app.isChecked;
                dao.update(old);
            }
        } catch (SQLException e) {
            Logger.e("InstalledAppLoader", e.toString());
        }
    }

    public void removeApp(String pkgName) {
        try {
            dao.delete(dao.queryForEq("pkgName", pkgName));
        } catch (SQLException e) {
            Logger.e("InstalledAppLoader", e.toString());
        }
    }
}
