/*
 * Reports whether one of this app's services is running by scanning every running service that the
 * ActivityManager lists.
 */
package com.jalnerel.mobilecare.util;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.content.Context;

import java.util.List;

public class ServiceChecker {

    public static boolean isServiceRunning(Context context, String className) {
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<RunningServiceInfo> serviceList = mActivityManager.getRunningServices(Integer.MAX_VALUE);
        if (serviceList.size() > 0) {
            String pkgName = AppEnv.getContext().getPackageName();            
            for (RunningServiceInfo servInfo : serviceList) {
                String shortServiceName = servInfo.service.getShortClassName();
                // Only services in the process named after the package match, and
                // getShortClassName gives a leading-dot form for classes inside the package, so
                // className must use that form.
                if (pkgName.equals(servInfo.process) && shortServiceName.equals(className)) {
                    return true;
                }
            }
        }

        return false;
    }
}
