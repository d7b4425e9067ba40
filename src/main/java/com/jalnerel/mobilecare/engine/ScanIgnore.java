/*
 * Keeps an in-memory set of ignored package names. load copies the package names of the stored
 * items for a type into the set, the addTempIgnoreData overloads add more, isInIgnore checks
 * membership, and clean empties it.
 */
package com.jalnerel.mobilecare.engine;

import com.jalnerel.mobilecare.helper.IgnoreListManager;
import com.jalnerel.mobilecare.model.BaseScanItem;

import java.util.HashSet;
import java.util.List;

public class ScanIgnore extends IgnoreListManager implements IScanIgnore {
    private HashSet<String> mIgnoreNames = new HashSet<String>();

    /**
     * Names accumulate across calls, so loading several types merges them until clean runs.
     * Nothing is added when the parent load fails.
     */
    @Override
    public boolean load(String type) {
        boolean loaded = super.load(type);
        if(loaded) {
            List<BaseScanItem> items  = mIgnores.get(type);
            if(items != null && !items.isEmpty()) {
                for(BaseScanItem item : items) {
                    mIgnoreNames.add(item.getPackageName());
                }
            }
        }
        return loaded;
    }

    @Override
    public boolean isInIgnore(String name) {
        return mIgnoreNames.contains(name);
    }

    public void addTempIgnoreData(String name) {
        mIgnoreNames.add(name);
    }

    public void addTempIgnoreData(List<String> ignoreList) {
        mIgnoreNames.addAll(ignoreList);
    }

    @Override
    public void clean() {
        super.clean();
        mIgnoreNames.clear();
    }
}
