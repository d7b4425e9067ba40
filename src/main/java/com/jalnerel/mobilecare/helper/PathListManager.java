/*
 * Holds process-wide path lists behind one lazily created instance. addPaths appends to both the
 * selected and the history list, getPaths hands out the selected list, and clearAll empties all
 * three lists.
 */
package com.jalnerel.mobilecare.helper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PathListManager {
    private static final Object lock = new Object();
    private static PathListManager instance;

    private List<String> selectedPaths = Collections.synchronizedList(new ArrayList<String>());
    private List<String> historyPaths = Collections.synchronizedList(new ArrayList<String>());
    private List<String> pendingPaths = Collections.synchronizedList(new ArrayList<String>());;


    private PathListManager() {

    }

    public static PathListManager getInstance() {
        if (instance == null) {
            synchronized (lock) {
                // The check is repeated inside lock so that two first callers still get one
                // instance.
                if (instance == null) {
                    instance = new PathListManager();
                }
            }
        }
        return instance;
    }

    public void addPaths(List<String> paths) {
        // Null or empty input is ignored, and duplicates are kept.
        if (paths != null && paths.size() != 0) {
            synchronized (lock) {
                selectedPaths.addAll(paths);
                historyPaths.addAll(paths);
            }
        }
    }

    public List<String> getPaths() {
        synchronized (lock) {
            // Returns the synchronized list itself, so callers see and change the stored paths
            // directly.
            return selectedPaths;
        }
    }

    public void clearAll() {
        if (selectedPaths != null) {
            selectedPaths.clear();
        }

        if (historyPaths != null) {
            historyPaths.clear();
        }

        if (pendingPaths != null) {
            pendingPaths.clear();
        }
    }
}
