/*
 * Base for ScanProvider enumerators, holding the type name, the result list, the PackageFilter
 * callback and a cancel flag. isDone starts a run by clearing cancelled and creating a fresh items
 * list. cancel only raises the flag for subclasses to poll. scan clears each result's children,
 * empties the list and resets the callback. nextItem returns null and acceptItem rejects
 * everything, so subclasses supply the real enumeration.
 */
package com.jalnerel.mobilecare.engine;

import com.jalnerel.mobilecare.model.ScanItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class BaseEnum implements ScanProvider {
    protected String enumType;
    /**
     * Null until isDone runs, so getResults returns null before the first run.
     */
    protected List<ScanItem> items;
    protected PackageFilter callback;
    protected Iterator<ScanItem> iterator;
    protected boolean cancelled;

    public BaseEnum(){
        cancelled = false;
    }

    @Override
    public ScanItem nextItem() {
        return null;
    }

    @Override
    public boolean isDone() {
        cancelled = false;
        items = new ArrayList<ScanItem>();
        return true;
    }

    @Override
    public void setCallback(PackageFilter listener) {
        callback = listener;
    }

    @Override
    public String getEnumType() {
        return enumType;
    }

    @Override
    public void cancel() {
        cancelled = true;
    }

    @Override
    public List<ScanItem> getResults() {
        return items;
    }

    @Override
    public boolean acceptItem(ScanItem item) {
        return false;
    }

    /**
     * Any key can be passed despite the parameter name; AppEnum passes package names. Without a
     * callback nothing is excluded.
     */
    protected boolean isExcluded(String enumType){
        if (callback == null){
            return false;
        }
        return callback.isIgnored(enumType);
    }

    @Override
    public void scan() {
        // The null check lets scan run safely before any isDone.
        if ( items != null ){
            for (ScanItem item: items){
                if ( item != null){
                    item.clearChild();
                }
            }
            items.clear();
        }
        if (callback != null){
            callback.reset();
        }
    }
}
