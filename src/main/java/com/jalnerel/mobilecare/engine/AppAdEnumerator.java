package com.jalnerel.mobilecare.engine;

import com.jalnerel.mobilecare.model.ScanItem;

/**
 * Flags apps that contain ad SDKs, caching each result in a LocalIgnoreList so later scans can
 * skip the dex read.
 */
public class AppAdEnumerator extends PrivacyEnum {

    public LocalIgnoreList cache;
    public AdEngine scanner;

    public AppAdEnumerator(String[] keys, String[] values) {
        super(keys, values);
    }

    @Override
    public boolean isDone() {
        super.isDone();
        item.setChildEnumType("app_ad_enum");
        entryHelper.label = item.getItemName();
        cache = new LocalIgnoreList();
        // The cache is loaded before each scan. The return value comes from the engine's init.
        cache.load();
        scanner = new AdEngine();
        return scanner.init();
    }

    @Override
    public boolean acceptItem(ScanItem item) {
        // Cleared first because isAdApp only adds to adInfoList. An app cached as ignored returns
        // false without a scan, a cached ad reuses its stored value, and anything else is scanned
        // and its outcome cached.
        scanner.adInfoList.clear();
        boolean ret = false;
        if (cache.isIgnored(item)) {
            ret = false;
        } else if (cache.isAd(item)) {
            scanner.adInfoList.mRawAdInfo = cache.matchedValue;
            ret = true;
        } else {
            ret = scanner.isAdApp(item);
            if (ret) {
                cache.addAdWithPath(item, scanner.adInfoList.mRawAdInfo);
            } else {
                cache.addIgnored(item);
            }
        }
        return ret;
    }

    @Override
    public void clear() {
        // Saves the cache and closes the engine's signature database.
        cache.saveAndClear();
        scanner.clean();
    }

}
