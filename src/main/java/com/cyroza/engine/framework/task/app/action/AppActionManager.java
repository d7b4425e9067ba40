package com.cyroza.engine.framework.task.app.action;

import android.content.Context;

import com.cyroza.engine.security.AVLA;
import com.cyroza.engine.security.AppDataStore;
import com.cyroza.engine.security.ScanRecord;
import com.cyroza.engine.security.ScanUiHandler;
import com.cyroza.engine.security.content.AppInfo;
import com.cyroza.engine.security.content.ContextHolder;
import com.cyroza.engine.security.log.LogFacade;
import com.cyroza.engine.util.AppUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * What the result screens do with a threat: uninstall it, delete its file, ignore it (white
 * list), take it off the white list again, or scan it again. The listener, when one is given, is
 * told each item the action changed.
 */
public class AppActionManager {
    public interface ActionListener {
        void onActionDone(AppInfo appInfo);
    }

    private static final AppActionManager instance = new AppActionManager();

    public static AppActionManager getInstance() {
        return instance;
    }

    private Context context() {
        return ContextHolder.getContext();
    }

    private static void done(ActionListener listener, AppInfo app) {
        if (listener != null) {
            listener.onActionDone(app);
        }
    }

    public void uninstall(AppInfo app) {
        LogFacade.logEventFile(context(), 2, app.getPath());
        AppUtils.uninstall(app, context());
    }

    public void deleteFile(AppInfo app, ActionListener listener) {
        LogFacade.logEventFile(context(), 2, app.getPath());
        if (new File(app.getPath()).delete()) {
            new AppDataStore(context()).deleteByScanPath(app.getPath());
        }
        done(listener, app);
    }

    /**
     * White-lists the item: by its file path when it is an APK file, else by its package.
     */
    public void ignore(AppInfo app, ActionListener listener) {
        LogFacade.logEventFile(context(), 1, app.getPath());
        String key = app.isApkFile() ? app.getFilePath() : app.getPackageName();
        new AppDataStore(context()).insertIfNotExists(key, app.isApkFile() ? 1 : 0, app.getVirusName(), app.getLevel());
        done(listener, app);
    }

    public void unignoreApps(List<AppInfo> apps, ActionListener listener) {
        AppDataStore store = new AppDataStore(context());
        for (AppInfo app : new ArrayList<AppInfo>(apps)) {
            store.deleteByPkgName(app.isApkFile() ? app.getFilePath() : app.getPackageName());
            done(listener, app);
        }
    }

    /**
     * Scans each installed app again; the ones now clean leave the stored threats.
     */
    public void rescanApps(List<AppInfo> apps, final ActionListener listener) {
        final AppDataStore store = new AppDataStore(context());
        for (AppInfo app : new ArrayList<AppInfo>(apps)) {
            if (app.isApkFile()) {
                continue;
            }
            AVLA.getInstance().scanFile(context(), app.getPackageName(), new ScanUiHandler() {
                protected void onUpdateCheckEnd(ScanRecord record) {
                }

                protected void onUpdateCheckStart() {
                }

                protected void onUpdateStart() {
                }

                protected void onUpdateProgress(int progress) {
                }

                protected void onUpdateEnd(int result) {
                }

                protected void onItemScanned(AppInfo appInfo) {
                }

                protected void onItemFinished(AppInfo appInfo) {
                    if (appInfo.getRiskLevel() == 0) {
                        store.deleteByScanPath(appInfo.getPath());
                    }
                    done(listener, appInfo);
                }
            });
        }
    }
}
