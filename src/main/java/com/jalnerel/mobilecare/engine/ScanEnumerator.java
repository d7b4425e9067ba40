package com.jalnerel.mobilecare.engine;

import com.jalnerel.mobilecare.model.ScanItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Base of the enumerators that measure app state (cache sizes, running tasks). start prepares the
 * items, next hands them out one by one, accept files one under the result root. It serves both
 * the one-key scan (IScanEnum, through BaseScan) and the scan modules (ScanProvider, through
 * EnumManager).
 */
public abstract class ScanEnumerator implements IScanEnum, ScanProvider {

    protected String enumType;
    protected boolean cancelled = false;
    protected List<ScanItem> resultList = new ArrayList<ScanItem>();
    protected Iterator<ScanItem> itemIterator;
    protected IScanIgnore scanIgnore;
    protected PackageFilter callback;

    public boolean start() {
        cancelled = false;
        resultList.clear();
        return true;
    }

    public ScanItem next() {
        return (itemIterator == null || !itemIterator.hasNext()) ? null : itemIterator.next();
    }

    public boolean accept(ScanItem scanItem) {
        return false;
    }

    public long count() {
        return 0;
    }

    public List<ScanItem> getResults() {
        return resultList;
    }

    public void reset() {
        for (ScanItem item : resultList) {
            if (item != null) {
                item.clearChild();
            }
        }
        resultList.clear();
        itemIterator = null;
    }

    /** Wakes an enumerator that waits for results. */
    public void resume() {
    }

    @Override
    public void cancel() {
        cancelled = true;
        resume();
    }

    @Override
    public String getEnumType() {
        return enumType;
    }

    // IScanEnum

    @Override
    public boolean init() {
        return start();
    }

    @Override
    public ScanItem get() {
        return next();
    }

    @Override
    public long getTotalCount() {
        return count();
    }

    @Override
    public List<ScanItem> getResult() {
        return getResults();
    }

    @Override
    public boolean match(ScanItem scanItem) {
        return scanItem != null && accept(scanItem);
    }

    @Override
    public void clean() {
        reset();
    }

    @Override
    public void stop() {
        cancel();
    }

    @Override
    public void setScanIgnore(IScanIgnore scanIgnore) {
        this.scanIgnore = scanIgnore;
    }

    // ScanProvider

    @Override
    public void setCallback(PackageFilter callback) {
        this.callback = callback;
    }

    @Override
    public boolean isDone() {
        return start();
    }

    @Override
    public long getTotalSize() {
        return count();
    }

    @Override
    public boolean acceptItem(ScanItem scanItem) {
        return match(scanItem);
    }

    @Override
    public ScanItem nextItem() {
        return next();
    }

    @Override
    public void scan() {
        reset();
    }
}
