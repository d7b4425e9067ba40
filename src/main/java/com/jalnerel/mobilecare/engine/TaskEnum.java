/*
 * Lists running processes for a task scan. start() collects one holder per running app process
 * whose package resolves and is not excluded, falling back to running services grouped by package
 * when none qualify; next() then turns the remaining holders one at a time into ScanItems of size
 * 1 tagged with the process importance. accept() attaches items under a single root item that
 * start() places in resultList. start() must run before count(), next() or accept(), since
 * processes, processIterator and rootItem are only created there. isPackageIgnored() returns false
 * here, so its checks filter nothing unless a subclass overrides it.
 */
package com.jalnerel.mobilecare.engine;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Debug;

import com.jalnerel.mobilecare.model.ScanItem;
import com.jalnerel.mobilecare.util.AppContext;
import com.jalnerel.mobilecare.util.AppStateUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class TaskEnum extends ScanEnumerator {

    protected ActivityManager activityManager;
    protected PackageManager packageManager;
    
    protected boolean includeSystem = false;
    
    protected boolean foregroundOnly = false;
    
    private ScanItem rootItem;
    
    protected ArrayList<ProcessHolder> processes;
    protected Iterator<ProcessHolder> processIterator;
    protected boolean skipSelf = true;
    protected boolean skipLowImportance = false;
    /**
     * When set, next() records each handed-out pid under its package name through
     * AppStateUtil.addPid before returning the item.
     */
    protected Map<String, HashSet<?>> pidMap;
    
    public TaskEnum() {
        enumType = "task_enum";
    }
    
    public boolean isForegroundOnly() {
        return foregroundOnly;
    }
    
    public void setForegroundOnly(boolean foregroundOnly) {
        this.foregroundOnly = foregroundOnly;
    }
    
    public void setIncludeSystem(boolean includeSystem) {
        this.includeSystem = includeSystem;
    }
    
    public void setSkipLowImportance(boolean skipLowImportance) {
        this.skipLowImportance = skipLowImportance;
    }
    
    public void setSkipSelf(boolean skipSelf) {
        this.skipSelf = skipSelf;
    }
    
    public void setPidMap(Map<String, HashSet<?>> pidMap) {
        this.pidMap = pidMap;
    }
    
    @Override
    public boolean start() {
        
        super.start();
        
        processes = new ArrayList<ProcessHolder>();
        
        Context context = AppContext.getContext();
        
        packageManager = context.getPackageManager();
        
        activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // This list can be null, in which case only the service fallback below can fill processes.
        List<ActivityManager.RunningAppProcessInfo> runningApps = activityManager.getRunningAppProcesses();

        if (runningApps != null) {
            for (ActivityManager.RunningAppProcessInfo runningAppProcess : runningApps) {
                ApplicationInfo appInfo = resolveAppInfo(runningAppProcess);
                
                if (!isExcluded(appInfo)) {
                    ProcessHolder entry = new ProcessHolder(this);
                    entry.appInfo = appInfo;
                    entry.processInfo = runningAppProcess;
                    processes.add(entry);
                }
            }
        }
        
        // No app processes visible: fall back to running services, grouped by package
        if (processes.size() == 0) {
            // Services are grouped per package so each package yields one holder; e.g. three
            // services of one package give a single entry carrying the first service's pid.
            Hashtable<String, List<ActivityManager.RunningServiceInfo>> hashTable = new Hashtable<String, List<ActivityManager.RunningServiceInfo>>();
            ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningServiceInfo> run = am.getRunningServices(Integer.MAX_VALUE);
            if (run != null) {
                for (int i = 0; i < run.size(); i++) {
                    ActivityManager.RunningServiceInfo info = run.get(i);
                    String pkgName = info.service.getPackageName();
                    if (hashTable.get(pkgName) == null) {
                        List<ActivityManager.RunningServiceInfo> list = new ArrayList<ActivityManager.RunningServiceInfo>();
                        list.add(info);
                        hashTable.put(pkgName, list);
                    } else {
                        List<ActivityManager.RunningServiceInfo> list = hashTable.get(pkgName);
                        list.add(info);
                    }
                }
                
                for (String pkg : hashTable.keySet()) {
                    List<ActivityManager.RunningServiceInfo> list = hashTable.get(pkg);
                    if (list != null) {
                        try {
                            // A package that cannot be resolved is skipped through
                            // NameNotFoundException rather than ending the scan.
                            ApplicationInfo appInfo = this.packageManager.getApplicationInfo(pkg, 0);
                            if (!isExcluded(appInfo)) {
                                ProcessHolder entry = new ProcessHolder(this);
                                entry.appInfo = appInfo;
                                // This process info carries only the pid; its other fields,
                                // importance included, keep the constructor's defaults.
                                entry.processInfo = new ActivityManager.RunningAppProcessInfo();
                                entry.processInfo.pid = list.get(0).pid;
                                processes.add(entry);
                            }
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            hashTable.clear();
        }
        
        processIterator = processes.iterator();
        
        rootItem = new ScanItem();
        rootItem.setEnumType(enumType);
        rootItem.setChildEnumType(enumType);
        // The root is always marked for repair here, whatever the packages are.
        rootItem.setNeedRepair(true);
        
        resultList.clear();
        resultList.add(rootItem);
        
        return true;
    }
    
    @Override
    public long count() {
        // Counts the holders found by start(), including any that next() later skips.
        return processes.size();
    }
    
    @Override
    public boolean accept(ScanItem scanItem) {
        boolean ret = true;
        
        // With isPackageIgnored returning false, every item is attached and true is returned;
        // rootItem must exist, so start() has to run first.
        if (isPackageIgnored(scanItem.getPackageName())) {
            ret = false;
        } else {
            rootItem.addChild(scanItem);
        }
        
        return ret;
    }
    
    public long getPrivateMemory(int pid) {
        
        int pids[] = new int[1];
        pids[0] = pid;
        
        // getTotalPrivateDirty reports kilobytes, so each value is scaled to bytes, e.g. 2048 kB
        // becomes 2097152; the loop sums over whatever array the call returns for the one pid
        // asked for.
        Debug.MemoryInfo[] memInfos = activityManager.getProcessMemoryInfo(pids);
        long privateMemory = 0;
        
        for (Debug.MemoryInfo memInfo : memInfos) {
            privateMemory += (memInfo.getTotalPrivateDirty() * 1024); 
        }
        
        return privateMemory;
    }
    
    // The flag is not used.
    public ScanItem fetchItem(boolean fetchLowImportance) {
        return next();
    }
    
    public void onDone(boolean userCancelled) {
    }
    
    @Override
    public ScanItem next() {
        ScanItem si = null;
        
        if (processIterator != null) {
            // Holders are consumed as they are skipped, so the next call continues after the last
            // one examined rather than starting over.
            while (processIterator.hasNext()) {
                if (cancelled) {
                    break;
                }
                
                ProcessHolder entry = processIterator.next();
                // A holder without app info ends this call with null; holders built by start()
                // always have app info, since isExcluded rejects null.
                if (entry.appInfo == null) {
                    si = null;
                    break;
                }
                
                String packageName = entry.appInfo.packageName;
                
                if (isPackageIgnored(packageName) && skipLowImportance) {
                    continue;
                }
                
                ScanItem scanItem = new ScanItem();
                int pid = entry.processInfo.pid;
                scanItem.setPids(new int[] { pid });
                scanItem.setEnumType(TaskEnum.this.enumType);
                scanItem.setPackageName(packageName);
                scanItem.setAppInfo(entry.appInfo);
                scanItem.setSize(1);
                // Because isPackageIgnored returns false here, needRepair is true for every item
                // unless a subclass overrides it.
                scanItem.setNeedRepair(!isPackageIgnored(packageName));
              
                scanItem.setTag(entry.processInfo.importance);
                // Duplicates are judged by ScanItem.equals against the items already accepted
                // under the root.
                if (rootItem.getChildren() != null && rootItem.getChildren().contains(scanItem)) {
                    continue;
                }
                
                // Android importance values grow as a process becomes less important, so this
                // keeps only IMPORTANCE_BACKGROUND and above; e.g. a foreground process at 100 is
                // skipped, a background one at 400 is kept.
                if (skipLowImportance && entry.processInfo.importance < ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND) {
                    continue;
                }
                
                if (pidMap != null) {
                    AppStateUtil.addPid(pidMap, packageName, pid);
                    si = scanItem;
                    break;
                }
                
                si = scanItem;
                break;
            }
        }
        
        return si;
    }
    
    protected ApplicationInfo resolveAppInfo(ActivityManager.RunningAppProcessInfo runningAppProcess) {
        ApplicationInfo appInfo = null;
        try {
            // Only the first package of the process is used; a missing package or an empty or null
            // pkgList is caught and leaves appInfo null, which isExcluded then rejects.
            appInfo = packageManager.getApplicationInfo(runningAppProcess.pkgList[0], 0);
        } catch (Exception e) {
            
        }
        return appInfo;
    }
    
    protected boolean isExcluded(ApplicationInfo appInfo) {
        boolean ret = false;
        
        // && binds tighter than ||, so an app is excluded when its info is null, when it is this
        // app and skipSelf is set, or when it is the pcsync package regardless of skipSelf.
        if (appInfo == null || skipSelf && AppContext.getContext().getPackageName().equals(appInfo.packageName)
                || "com.jalnerel.mobilecare.pcsync".equals(appInfo.packageName)) {
            ret = true;
        }
        
        return ret;
    }
    
    @Override
    public void reset() {    
        super.reset();
        if (processes != null) {
            processes.clear();
        }
    }
    
    public boolean isPackageIgnored(String packageName) {
        return false;
    }

    class TLRunningAppProcessInfo extends ActivityManager.RunningAppProcessInfo {
        
        private String processName;
        
        private long memory;
        
        private int score;
        
        private long startTime;

        TLRunningAppProcessInfo() {
            
        }
        
        public final String getProcessName() {
            return processName;
        }
        
        public final void setScore(int score) {
            this.score = score;
        }
        
        public final void setStartTime(long startTime) {
            this.startTime = startTime;
        }
        
        public final void setProcessName(String processName) {
            this.processName = processName;
        }
        
        public final long getMemory() {
            return memory;
        }
        
        public final void setMemory(long memory) {
            this.memory = memory;
        }
        
        public final int getScore() {
            return score;
        }

    }
    
    public static List<String> runShell(String command) {
        List<String> results = new ArrayList<String>();
        try {
            // Only standard output is read, line by line until it ends; an IOException keeps
            // whatever lines were already read, possibly none.
            Process process = Runtime.getRuntime().exec(command);
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            while((line = reader.readLine()) != null) {
                results.add(line); 
            }  
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        // For a command containing "ps" the first line, the column header of ps output, is
        // dropped; the result is then a view backed by the original list.
        if (command.contains("ps") && !results.isEmpty()) {
            results = results.subList(1, results.size());
        }
        
        return results;
        
    }
}
