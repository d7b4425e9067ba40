package com.jalnerel.mobilecare.util;

/**
 * Loads the items of one range of the pager, in order, until done or cancelled. Each loaded item
 * is posted to the pager's Handler (GridPager.loadItem).
 */
class RangeLoadThread extends Thread {
    final RangeLoader rangeLoader;
    private final int offset;
    private final int count;
    private volatile boolean cancelled;

    RangeLoadThread(RangeLoader rangeLoader, int offset, int count) {
        this.rangeLoader = rangeLoader;
        this.offset = offset;
        this.count = count;
    }

    public void cancel() {
        cancelled = true;
    }

    @Override
    public void run() {
        GridPager gridPager = rangeLoader.gridPager;
        for (int position = offset; position < offset + count; position++) {
            if (cancelled || gridPager.cancelled) {
                return;
            }
            gridPager.loadItem(position);
        }
    }
}
