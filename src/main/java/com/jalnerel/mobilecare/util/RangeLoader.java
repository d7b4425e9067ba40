/*
 * Keeps one current range task for a pager. loadRange cancels the previous task before starting a
 * new RangeLoadThread over offset and count, and starts none when the item list is empty;
 * cancelTask does nothing until a task has been started.
 */
package com.jalnerel.mobilecare.util;

class RangeLoader {
    final GridPager gridPager;
    private RangeLoadThread task;

    RangeLoader(GridPager gridPager) {
        this.gridPager = gridPager;
    }

    public synchronized void loadRange(int offset, int count) {
        cancelTask();
        if (this.gridPager.items.size() != 0) {
            this.task = new RangeLoadThread(this, offset, count);
            this.task.start();
        }
    }

    public void cancelTask() {
        if (this.task != null) {
            this.task.cancel();
        }
    }
}
