package com.lantavia.scanner;

import android.content.Context;
import android.os.Environment;

import com.cyroza.engine.AVLEngine;
import com.cyroza.engine.AVLScanListener;
import com.cyroza.engine.security.AVLA;
import com.cyroza.engine.security.AppDataStore;
import com.cyroza.engine.security.ScanRecord;
import com.cyroza.engine.security.ScanUiHandler;
import com.cyroza.engine.security.content.AppInfo;
import com.jalnerel.mobilecare.util.AppEnv;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The scanner behind the on-install, on-mount and remote scan services. It scans with the app's
 * AVL engine: one package, the installed apps (device) or the files on the external storage, and
 * hands the results to the callback on the app's main thread. A listener that is unregistered
 * before the scan ends gets nothing.
 */
public class ScanEngine {
    /**
     * The scanner's settings: its log tag.
     */
    public static class Settings {
        public String getLogger() {
            return "ScanEngine";
        }
    }

    public static final Settings settings = new Settings();

    private static ScanEngine instance;

    private final List<ScanCallback> listeners = Collections.synchronizedList(new ArrayList<ScanCallback>());

    public static synchronized ScanEngine getInstance() {
        if (instance == null) {
            instance = new ScanEngine();
        }
        return instance;
    }

    /**
     * The id this app reports its scans under: its package name.
     */
    public static String getAppId() {
        return AppEnv.packageName;
    }

    private Context context() {
        return AppEnv.getContext();
    }

    /**
     * Whether the engine starts.
     */
    public boolean canScanOnInstall() {
        return AVLEngine.Init(context()) >= 0;
    }

    public boolean canScanOnMount() {
        return AVLEngine.Init(context()) >= 0;
    }

    public void unregisterListener(ScanCallback callback) {
        listeners.remove(callback);
    }

    public void scanPackage(String packageName, final ScanCallback callback) {
        listeners.add(callback);
        int ret = AVLA.getInstance().scanFile(context(), packageName, new ScanUiHandler() {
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
                callback.onProgress(0, appInfo.getPackageName(), 0);
            }

            protected void onItemFinished(AppInfo appInfo) {
                ArrayList<ScanResult> list = new ArrayList<ScanResult>();
                list.add(new ScanResult(appInfo.getPath(), appInfo.getPackageName(), appInfo.getRiskLevel(),
                        appInfo.getScanResult()));
                deliver(callback, list);
            }
        });
        // -1: the engine could not scan the package and posts nothing, so the failure is the result.
        if (ret < 0) {
            ArrayList<ScanResult> list = new ArrayList<ScanResult>();
            list.add(new ScanResult(null, packageName, ScanResult.STATUS_ERROR, null));
            deliver(callback, list);
        }
    }

    public void scanDevice(ScanCallback callback) {
        listeners.add(callback);
        AVLEngine.FastScan(context(), new Collector(callback, false));
    }

    public void scanStorage(ScanCallback callback) {
        listeners.add(callback);
        List<String> paths = new ArrayList<String>();
        paths.add(Environment.getExternalStorageDirectory().getAbsolutePath());
        AVLEngine.SDCardScan(context(), new Collector(callback, true), paths);
    }

    void deliver(ScanCallback callback, ArrayList<ScanResult> list) {
        if (listeners.remove(callback)) {
            callback.onResult(list);
        }
    }

    /**
     * Gathers a pass's items; the threats' names come from the engine's table when it ends.
     */
    private class Collector implements AVLScanListener {
        final ScanCallback callback;
        final boolean storage;
        final ArrayList<ScanResult> results = new ArrayList<ScanResult>();
        int count;

        Collector(ScanCallback callback, boolean storage) {
            this.callback = callback;
            this.storage = storage;
        }

        public void ScanCount(int count) {
            this.count = count;
        }

        public void ScanStart() {
        }

        public void ScanSingleIng(String name, String packageName, String path) {
            callback.onProgress(1, name != null ? name : path, count <= 0 ? 0 : results.size() * 100 / count);
        }

        public void ScanSingleEnd(int level, String name, String packageName, String path) {
            results.add(new ScanResult(path, packageName, level, null));
        }

        public void ScanFinished() {
            Map<String, String> names = new HashMap<String, String>();
            for (Object o : new AppDataStore(context()).getAllAppInfos()) {
                AppInfo info = (AppInfo) o;
                names.put(info.getPath(), info.getVirusName());
            }
            for (ScanResult r : results) {
                r.threat = names.get(r.path);
            }
            if (storage) {
                ScanTimeStore.getInstance(context()).setLastScanTime(System.currentTimeMillis());
            }
            deliver(callback, results);
        }

        public void ScanStop() {
            ScanFinished();
        }

        public void onCrash() {
            ArrayList<ScanResult> list = new ArrayList<ScanResult>();
            list.add(new ScanResult(null, null, ScanResult.STATUS_ERROR, null));
            deliver(callback, list);
        }
    }
}
