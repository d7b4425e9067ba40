/*
 * Runs an update check through four helpers in a fixed order: apply the config, refresh product
 * info, get the app update status, then the db update status. checkAutoUpdate acts on the result
 * itself, opening UpgradeActivity, showing prompts or starting a db download, while checkUpdate
 * only reports through an UpdateCallback. A per-instance semaphore allows one check at a time on a
 * manager, and the static runningManagers list links instances: the automatic check gives up while
 * any manager is listed, and the manual one cancels every listed manager first. showUpdateIfNeeded
 * reopens an update saved earlier in StartupSettings.
 */
package com.jalnerel.mobilecare.update;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.jalnerel.mobilecare.activity.UpgradeActivity;
import com.jalnerel.mobilecare.storage.StartupSettings;
import com.jalnerel.mobilecare.util.AppEnv;
import com.jalnerel.mobilecare.util.Logger;
import com.jalnerel.mobilecare.util.TaskUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.Semaphore;

public class UpdateManager2 {

    /**
     * Managers inside a check; every access synchronizes on the list itself.
     */
    private static final ArrayList<UpdateManager2> runningManagers = new ArrayList<UpdateManager2>();

    /**
     * One permit: a second check on the same manager waits until the first releases it; separate
     * managers are not held back by it.
     */
    private final Semaphore lock = new Semaphore(1);

    private AppUpdateCheck appUpdateCheck;
    private ThreatConfigApplier configApplier;
    private DbUpdateTask dbUpdateTask;
    private ProductInfoTask productInfoTask;
    /**
     * Set by cancel, also when another manager's checkUpdate takes over; the checks read it only
     * between steps, so a step already running is not stopped, apart from a running db download,
     * which cancel stops.
     */
    private boolean cancelled;

    private static final File updateLogFile = Logger.getLogFile("update.log", false);

    public UpdateManager2() {
        appUpdateCheck = AppUpdateCheck.create();
        configApplier = ThreatConfigApplier.create();
        dbUpdateTask = DbUpdateTask.create();
        productInfoTask = ProductInfoTask.create();
    }

    public void cancel() {
        cancelled = true;
        if (dbUpdateTask.isRunning()) {
            dbUpdateTask.cancelDownload();
        }
    }

    private void removeRunning() {
        synchronized (runningManagers) {
            runningManagers.remove(this);
        }
    }

    /**
     * Returns false if any manager is listed, so an automatic check never runs beside another
     * check.
     */
    private boolean addRunning() {
        synchronized (runningManagers) {
            if (runningManagers.isEmpty()) {
                // register only when no other manager is running
                return runningManagers.add(this);
            } else {
                return false;
            }
        }
    }

    private void cancelOthersAndAdd() {
        synchronized (runningManagers) {
            // Runs from the end so that removing index i never shifts an entry not yet visited.
            for (int i = runningManagers.size() - 1; i >= 0; i--) {
                UpdateManager2 manager = runningManagers.remove(i);
                manager.cancel();
            }
            runningManagers.add(this);
        }
    }

    public void checkAutoUpdate(boolean checkApp, boolean checkDb, boolean usePublicXml) {
        try {
            Logger.logDebug("----autoUpdateCheck start");
            lock.acquire();

            // This return still runs the finally block; removeRunning is then a no-op because this
            // manager was never added.
            if (!addRunning()) {
                return;
            }

            // Cleared only after registering, so a cancel left over from an earlier run does not
            // stop this one.
            cancelled = false;
            configApplier.apply();
            productInfoTask.refresh(usePublicXml);

            UpdateStatus appStatus = appUpdateCheck.getStatus(checkApp, usePublicXml);
            // In this mode a missing status or a cancel ends the check with no message.
            if (!appStatus.shouldShow || cancelled) {
                return;
            }

            UpdateStatus dbStatus = dbUpdateTask.getStatus(checkDb, usePublicXml);
            if (!dbStatus.shouldShow || cancelled) {
                return;
            }

            if (!appStatus.hasUpdate && !dbStatus.hasUpdate) {
                return;
            }

            if (appStatus.hasUpdate) {
                appUpdateCheck.saveStatus(false);
            }

            if (TaskUtils.atHomePage()) {

                boolean dbExpired = dbUpdateTask.isExpired();
                // When the db data is expired, both db flags go in as false, so the activity
                // covers only the app. Example: no app update, a db update and expired data give
                // no activity at all, and the download below runs instead.
                startUpgradeActivity(AppEnv.getContext(),
                        appStatus.checked, appStatus.hasUpdate, appStatus.urls, appStatus.primaryUrl, appStatus.backupUrl, appStatus.apkMd5, appStatus.mandatory,
                        !dbExpired ? dbStatus.hasUpdate : false,
                        !dbExpired ? dbStatus.hasUpdate : false);

                if (dbStatus.hasUpdate && dbUpdateTask.isExpired()) {
                    if (dbUpdateTask.startUpdate(null, false)) {
                        dbUpdateTask.showDownloadDoneTip();
                    }
                }

            } else {

                if (appStatus.hasUpdate) {
                    appUpdateCheck.showLaterPrompt();
                }
                if (dbStatus.hasUpdate) {
                    // The else branch runs when the data is not expired or startUpdate returns
                    // false; the stored flag makes showUpdateIfNeeded offer the db update later.
                    if (dbUpdateTask.isExpired() && dbUpdateTask.startUpdate(null, false)) {
                        dbUpdateTask.showDownloadDoneTip();
                    } else {
                        StartupSettings.getInstance().setAppDbNeedUpdate(true);
                        dbUpdateTask.showExpiredTip();
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            removeRunning();
            lock.release();
        }
    }

    public void checkUpdate(boolean checkApp, boolean checkDb, UpdateCallback callback) {
        // Cleared before waiting on the semaphore, so a cancel made while waiting is caught by the
        // check below.
        cancelled = false;
        try {
            lock.acquire();
            if (cancelled) {
                if (callback != null) {
                    callback.onCancelled();
                }
                return;
            }

            // From here on any other running check sees its cancelled flag set and stops at its
            // next check point.
            cancelOthersAndAdd();

            UpdateManager.clearCache();
            configApplier.apply();
            productInfoTask.refresh(true);

            UpdateStatus appStatus = appUpdateCheck.getStatus(checkApp, true);
            // failed picks onNetworkError over onCheckFailed; either way the db status is never
            // fetched.
            if (!appStatus.shouldShow) {
                if (callback != null) {
                    if (appStatus.failed) {
                        callback.onNetworkError();
                    } else {
                        callback.onCheckFailed();
                    }
                }
                return;
            } else {
                if (appStatus.hasUpdate) {
                    appUpdateCheck.saveStatus(true);
                } else if (checkApp) {
                    appUpdateCheck.clearStatus();
                }
            }

            if (cancelled) {
                if (callback != null) {
                    callback.onCancelled();
                }
                return;
            }

            UpdateStatus dbStatus = dbUpdateTask.getStatus(checkDb, true);
            if (!dbStatus.shouldShow) {
                if (callback != null) {
                    if (dbStatus.failed) {
                        callback.onNetworkError();
                    } else {
                        callback.onCheckFailed();
                    }
                }
                return;
            }

            if (cancelled) {
                if (callback != null) {
                    callback.onCancelled();
                }
                return;
            }

            // appStatus.urls fills the appUpdateTips parameter; the callback gets no call at all
            // if anything above threw.
            if (callback != null) {
                // The backup url and apk MD5 come from appUpdateCheck, not from appStatus.
                callback.onCheckFinished(
                        appStatus.hasUpdate, dbStatus.hasUpdate,
                        appStatus.primaryUrl, appUpdateCheck.getBackupUrl(),
                        appUpdateCheck.getApkMd5(),
                        appStatus.urls, appStatus.mandatory
                );
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            removeRunning();
            lock.release();
        }
    }

    public void applyUpdateListener(UpdateListener listener) {
        // Starts the db update directly, without the semaphore or runningManagers, so it can
        // overlap a running check.
        dbUpdateTask.startUpdate(listener, true);
    }

    /**
     * Reads the saved app update as five '#'-separated fields: force flag (1 means forced), tips,
     * url, backup url and apk MD5. The text "null" in the last two means no value. Any other
     * field count or a non-numeric flag means no app update.
     */
    public static void showUpdateIfNeeded(Context context) {
        StartupSettings storage = StartupSettings.getInstance();
        String info = storage.getAppUpdateInfo();
        boolean hasUpdate = false;
        String newVersion = null;
        String url = null;
        String backupUrl = null;
        String apkMd5 = null;
        String[] tips = null;
        boolean force = false;
        if (!TextUtils.isEmpty(info)) {
            String[] arr = info.split("#");
            // split drops trailing empty fields, so "0#t#u##" gives three parts and is rejected.
            // "0#t#u#b#null" gives force false, url u, backup url b and no MD5, provided
            // splitLines yields tips for t.
            if (arr != null && arr.length == 5) {
                boolean parsed = true;
                try {
                    force = Integer.parseInt(arr[0]) == 1;
                } catch (NumberFormatException ex) {
                    ex.printStackTrace();
                    parsed = false;
                }
                if (parsed) {
                    tips = AppUpdateCheck.splitLines(arr[1]);
                    url = arr[2];
                    if (tips == null || tips.length == 0 || TextUtils.isEmpty(url)) {
                        hasUpdate = false;
                    } else {
                        hasUpdate = true;
                        backupUrl = "null".equals(arr[3]) ? null : arr[3];
                        apkMd5 = "null".equals(arr[4]) ? null : arr[4];
                    }
                }
            }
        }

        boolean appNeedUpdate = storage.isAppDbNeedUpdate();
        // The flag is cleared as soon as it is read, so the db prompt it causes is offered once
        // per setting.
        storage.setAppDbNeedUpdate(false);

        if (hasUpdate || appNeedUpdate) {
            // The app part of the intent is filled only when a valid saved update was parsed.
            startUpgradeActivity(context, hasUpdate, hasUpdate, tips, url, backupUrl, apkMd5, force, appNeedUpdate, appNeedUpdate);
        }
    }

    private static void startUpgradeActivity(
            Context context, boolean checkApp, boolean hasAppUpdate, String[] tips, String primaryUrl, String backupUrl, String apkMd5, boolean mandatory,
            boolean checkDb, boolean hasDbUpdate) {
        if (hasAppUpdate || hasDbUpdate) {
            Intent intent = new Intent(context, UpgradeActivity.class);
            // FLAG_ACTIVITY_NEW_TASK is required because the context, such as AppEnv.getContext()
            // in checkAutoUpdate, need not be an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            if (checkApp) {
                intent.putExtra("update_type_app", true);
                intent.putExtra("update_app", hasAppUpdate);
                if (hasAppUpdate) {
                    // The primary url goes in is_update_url and the backup url in
                    // update_download_url.
                    intent.putExtra("is_update_url", primaryUrl);
                    intent.putExtra("update_download_url", backupUrl);
                    intent.putExtra("update_APP_MD5", apkMd5);
                    intent.putExtra("update_tip", tips);
                    if (mandatory) {
                        intent.putExtra("app_update_type", "force");
                    } else {
                        intent.putExtra("app_update_type", "option");
                    }
                }
            }
            if (checkDb) {
                intent.putExtra("update_type_db", true);
                intent.putExtra("update_db", hasDbUpdate);
            }
            context.startActivity(intent);
        }
    }

    public static void writeUpdateLog(String log) {
        Logger.appendToFile(log, updateLogFile);
    }

    public static void logError(Class<?> clazz, String msg) {
        // Writes the class name, a line feed, then the message, appended to update.log.
        writeUpdateLog(clazz.getName() + ":\n" + msg);
    }

}
