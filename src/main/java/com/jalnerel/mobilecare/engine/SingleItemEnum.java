/*
 * Base for handlers that yield a single ScanItem and also act as an IScanFilter. isDone returns
 * false when the callback ignores this handler's type. getNextItem and getParent both return the
 * same item field, which subclasses fill. acceptItem rejects everything by default, so isMatch and
 * matchFile match nothing unless it is overridden. init first checks the IScanIgnore list and only
 * then runs isDone.
 */
package com.jalnerel.mobilecare.engine;

import com.jalnerel.mobilecare.model.ScanItem;

import java.io.File;

public abstract class SingleItemEnum implements ScanHandler, IScanFilter {
    protected ScanItem item;
    protected PackageFilter callback;
    protected IScanIgnore ignore;

    public SingleItemEnum() {

    }

    @Override
    public boolean acceptItem(ScanItem item){
        return false;
    }

    @Override
    public boolean isDone(){
        return !isExcluded(getEnumType());
    }

    @Override
    public ScanItem getNextItem(){
        // Returns the same item on every call without advancing, or null until a subclass sets it.
        return item;
    }

    @Override
    public void setCallback(PackageFilter filter) {
        callback = filter;
    }

    protected boolean isExcluded(String enumType){
        if (callback == null){
            return false;
        }
        return callback.isIgnored(enumType);
    }

    // IScanFilter: the same handler serves as a filter of the one-key scan's file enum.

    @Override
    public boolean init() {
        // If the ignore list holds this type, init returns false without running isDone. Otherwise
        // it returns isDone's result; PrivacyEnum, for example, builds its item there.
        return (ignore == null || !ignore.isInIgnore(getType())) && isDone();
    }

    @Override
    public boolean isMatch(ScanItem scanItem) {
        return acceptItem(scanItem);
    }

    @Override
    public boolean matchFile(File f) {
        // The file path goes into the package-name field, the same convention ApkEnum uses for
        // candidate paths.
        ScanItem probe = new ScanItem();
        probe.setPackageName(f.getPath());
        return acceptItem(probe);
    }

    @Override
    public String getType() {
        return getEnumType();
    }

    @Override
    public ScanItem getParent() {
        return item;
    }

    @Override
    public void setScanIgnore(IScanIgnore scanIgnore) {
        ignore = scanIgnore;
    }
}
