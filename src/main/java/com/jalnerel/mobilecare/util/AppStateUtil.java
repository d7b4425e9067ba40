package com.jalnerel.mobilecare.util;

import java.util.HashSet;
import java.util.Map;

/**
 * Bookkeeping of the running state of apps found by the task scans.
 */
public class AppStateUtil {

    /**
     * Records pid under the package in the scan's pid map, one set of pids per package.
     */
    @SuppressWarnings("unchecked")
    public static void addPid(Map<String, HashSet<?>> pidMap, String packageName, int pid) {
        HashSet<Integer> pids = (HashSet<Integer>) pidMap.get(packageName);
        if (pids == null) {
            pids = new HashSet<Integer>();
            pidMap.put(packageName, pids);
        }
        pids.add(pid);
    }
}
