/*
 * Caches the names of installed applications and relays install and remove events to registered
 * PackageListeners. The list sits behind a SoftReference: getPackageNames reads it, reloads it
 * from the PackageManager when the reference is unset or cleared, and returns a copy.
 * PackageChangeReceiver edits the cached list in place once registerReceiver has hooked it to the
 * EventBus, and both loading and editing lock on the class. getInstalledApplications is a separate
 * reflective call that retries and handles its own errors.
 */
package com.jalnerel.mobilecare.helper;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.SystemClock;

import com.jalnerel.mobilecare.CrashHandler;
import com.jalnerel.mobilecare.message.EventBus;
import com.jalnerel.mobilecare.message.IntentListener;
import com.jalnerel.mobilecare.util.AppEnv;
import com.jalnerel.mobilecare.util.Logger;

import java.lang.ref.SoftReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Helper class for maintaining package list.
 */
public class PackageManagerHelper {

    /**
     * Guarded by its own monitor in addListener and notifyListeners.
     */
    private final static ArrayList<PackageListener> packageListeners = new ArrayList<PackageListener>();

    private static final IntentListener packageReceiver = new PackageChangeReceiver();

    /**
     * Package-private so PackageChangeReceiver can edit the cached list; the garbage collector may
     * clear it under memory pressure, which forces a reload.
     */
    static SoftReference<ArrayList<String>> installedPackages;

    /**
     * Registers package receiver.
     */
    public static void registerReceiver() {
        EventBus.getInstance().addListenerAt(
            EventBus.appInstallAction, packageReceiver, 0);
        EventBus.getInstance().addListenerAt(
            EventBus.appRemoveAction, packageReceiver, 0);
    }

    /**
     * Unregisters package receiver.
     */
    public static void unregisterReceiver() {
        EventBus.getInstance().removeListener(EventBus.appInstallAction, packageReceiver);
        EventBus.getInstance().removeListener(EventBus.appRemoveAction, packageReceiver);
    }

    private static void loadPackages() {
        synchronized (PackageManagerHelper.class) {
            // Calls the platform method directly, not the retrying getInstalledApplications
            // wrapper below.
            List<ApplicationInfo> packages = getPackageManager().getInstalledApplications(0);
            if (packages != null) {
                ArrayList<String> newSet = new ArrayList<String>();
                for (ApplicationInfo pi : packages) {
                    if (pi != null) {
                        newSet.add(pi.packageName);
                    }
                }
                // A fresh list replaces the old reference; on a null result the previous reference
                // is kept.
                installedPackages = new SoftReference<ArrayList<String>>(newSet);
                Logger.logInfo("PackageManagerHelper: loadPackages: " + newSet.size());
            } else {
                Logger.logInfo("PackageManagerHelper: loadPackages: failed");
            }
        }
    }

    /**
     * Gets package list.
     */
    public static ArrayList<String> getPackageNames() {
        ArrayList<String> packages = null;

        if (installedPackages != null) {
            packages = installedPackages.get();
        }

        if (packages == null) {
            // Package names were not loaded into memory.
            loadPackages();
            packages = installedPackages.get();
        }

        // Returns a copy, so callers can change it without touching the cache that the receiver
        // edits.
        return packages != null ? new ArrayList<String>(packages) : null;
    }

    static void notifyListeners(String pkgName, boolean installed) {
        synchronized (packageListeners) {
            // Callbacks run while the list's lock is held, so addListener on another thread waits
            // until every listener has been called.
            for (PackageListener l : packageListeners) {
                if (l != null) {
                    if (installed) {
                        l.onPackageAdded(pkgName);
                    } else {
                        l.onPackageRemoved(pkgName);
                    }
                }
            }
        }
    }

    /**
     * Registers listener for package addition/removal.
     * @param l package listener
     */
    public static void addListener(PackageListener l) {
        if (l != null) {
            synchronized (packageListeners) {
                packageListeners.add(l);
            }
        }
    }

    /**
     *  Gets package manager.
     */
    public static PackageManager getPackageManager() {
        return AppEnv.getContext().getPackageManager();
    }

    /**
     * Wrapper of PackageManager.getInstalledApplications with handling exceptions.
     */
    public static List<ApplicationInfo> getInstalledApplications(int flags) {
        List<ApplicationInfo> packages = null;
        // Negative flags throw before the try, so unlike reflection failures they reach the
        // caller.
        checkFlags(flags);
        Class<?>[] parameters = new Class[] {int.class};
        Object[] args = new Object[] {flags};
        // Lookup failures end up here, are printed, and give null; null is also returned when
        // every invoke attempt fails.
        try {
            packages = invokeHidden("getInstalledApplications", parameters, args);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return packages;
    }

    /**
     * Wrapper of PackageManager.getLaunchIntentForPackage.
     */
    public static Intent getLaunchIntent(String packageName) {
        return getPackageManager().getLaunchIntentForPackage(packageName);
    }

    private static void checkFlags(int flags) {
        if (flags < 0) {
            throw new RuntimeException("invalid flags: " + flags);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> T invokeHidden(
            String method, Class<?>[] parameters, Object[] args) throws NoSuchMethodException {

        // Each failed invoke waits one second, so three failures take about three seconds before
        // null is returned.
        final int maxTries = 3;
        final long sleepTime = 1000;
        // Find the PackageManager method.
        Method javaMethod;
        try {
            javaMethod = PackageManager.class.getDeclaredMethod(method, parameters);
            javaMethod.setAccessible(true);

            // Invoke the method
            int tries = 0;
            while (tries < maxTries) {
                try {
                    return (T) javaMethod.invoke(getPackageManager(), args);
                } catch (Throwable e) {
                    tries++;
                    SystemClock.sleep(sleepTime);
                }
            }

        } catch (Exception e) {
            // Report and rethrow
            CrashHandler.logException(e);
            // Only lookup failures reach this point, because invocation failures are caught inside
            // the loop.
            throw e;
        }

        return null;
    }

}
