/*
 * Runnable posted to the pager's UI handler that hands one fetched item to onItemLoaded, unless
 * the pager was cancelled before it ran.
 */
package com.jalnerel.mobilecare.util;

class ItemLoadedTask implements Runnable {
    final GridPager gridPager;
    final Object item;

    ItemLoadedTask(GridPager gridPager, Object obj) {
        this.gridPager = gridPager;
        this.item = obj;
    }

    @Override
    public void run() {
        if (!this.gridPager.cancelled) {
            this.gridPager.callback.onItemLoaded(this.item);
        }
    }
}
