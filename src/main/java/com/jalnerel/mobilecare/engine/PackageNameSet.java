/*
 * Filters package keys through the inherited cache and remembers the package names of the cached
 * items behind each accepted key, so isIgnored reports them until reset.
 */
package com.jalnerel.mobilecare.engine;

import com.jalnerel.mobilecare.helper.ScanItemCache;
import com.jalnerel.mobilecare.model.BaseScanItem;

import java.util.HashSet;
import java.util.List;

public class PackageNameSet extends ScanItemCache implements PackageFilter {

    private HashSet<String> packages = new HashSet<String>();

    @Override
    public boolean accept(String item) {
        // Names are collected only when the parent accepts the key; a key with no cached items
        // adds nothing.
        boolean result = super.accept(item);
        if (result) {
            List<BaseScanItem> scanItems = loadedItems.get(item);
            if (scanItems != null && !scanItems.isEmpty()) {
                for (BaseScanItem scanItem : scanItems) {
                    packages.add(scanItem.getPackageName());
                }
            }
        }
        return result;
    }

    @Override
    public boolean isIgnored(String s) {
        return packages.contains(s);
    }

    @Override
    public void reset() {
        super.reset();
        packages.clear();
    }
}
