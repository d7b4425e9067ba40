/*
 * Pairs a running process's info with its ApplicationInfo, tied to the TaskEnum that created it.
 */
package com.jalnerel.mobilecare.engine;

import android.app.ActivityManager;
import android.content.pm.ApplicationInfo;

class ProcessHolder {
    
    final TaskEnum owner;
    
    public ActivityManager.RunningAppProcessInfo processInfo;
    
    public ApplicationInfo appInfo;
    
    ProcessHolder(TaskEnum owner) {
        super();
        this.owner = owner;
    }
    
}
