/*
 * Holds one lazily created, process-wide set of scan results and display settings shared between
 * components. The item list is a synchronized list whose writes also take the class lock. The
 * title, folder, root path and the name and icon flags are plain, unguarded fields.
 */
package com.jalnerel.mobilecare.helper;

import com.jalnerel.mobilecare.model.BaseScanItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Threadsafe data exchange class for sharing scan item list data among different components.
 */
public class ScanDataHolder {
    private List<BaseScanItem> items = Collections.synchronizedList(new ArrayList<BaseScanItem>());
    private static ScanDataHolder instance;
    private static final Object lock = new Object();

    private String title;
    private String folder;
    private String rootPath;

    private boolean showNames = true;
    private boolean showIcons = true;

    private ScanDataHolder() {
    }

    public void setRootPath(String rootPath) {
        this.rootPath = rootPath;
    }

    public String getRootPath() {
        return rootPath;
    }

    public static ScanDataHolder getInstance() {
        // The unlocked test skips locking once the instance exists. The locked test stops two
        // racing first callers from each creating one.
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new ScanDataHolder();
                }
            }
        }
        return instance;
    }

    public void addItems(List<BaseScanItem> items) {

        if (items == null || items.size() == 0) {
            return;
        }

        synchronized (lock) {
            this.items.addAll(items);
        }

    }

    public void addItem(BaseScanItem item) {

        if (item == null) {
            return;
        }

        synchronized (lock) {
            this.items.add(item);
        }

    }

    /**
     * Returns the live shared list, not a copy. The lock covers only handing it out, so code that
     * iterates must synchronize on the list itself, as Collections.synchronizedList requires.
     */
    public List<BaseScanItem> getItems() {
        synchronized (lock) {
            return this.items;
        }
    }

    public boolean getShowIcons() {
        return showIcons;
    }

    public void setShowIcons(boolean showIcons) {
        this.showIcons = showIcons;
    }

    public boolean getShowNames() {
        return showNames;
    }

    public void setShowNames(boolean showNames) {
        this.showNames = showNames;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getFolder() {
        return folder;
    }

    public void setFolder(String folder) {
        this.folder = folder;
    }

    public void clearItems() {
        synchronized (lock) {
            if (items != null) {
                items.clear();
            }
        }
    }
}
