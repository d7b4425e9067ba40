/*
 * Each time the list comes to rest, reads the first and last visible positions and passes them to
 * ImageCacheRecyclerAdapter.recycleData, so items far from the screen are released. Drags and
 * flings in progress trigger nothing.
 */
package com.jalnerel.mobilecare.helper;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

class VisibleRangeScrollListener extends RecyclerView.OnScrollListener {

    final ImageCacheRecyclerAdapter owner;

    VisibleRangeScrollListener(ImageCacheRecyclerAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        //滚动停止时，分析列表中的可见Item
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager != null) {
                // Stays -1 for layout managers that are neither of the two checked types. With -1
                // and -1, recycleData releases nothing but still requests a GC.
                int firstVisItem = -1;
                int lastVisItem = -1;
                // GridLayoutManager extends LinearLayoutManager, so both branches use the same
                // position lookups. Because the LinearLayoutManager check comes second, it also
                // covers any other subclass of it.
                if (layoutManager instanceof GridLayoutManager) {
                    firstVisItem = ((GridLayoutManager) layoutManager).findFirstVisibleItemPosition();
                    lastVisItem = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
                } else if (layoutManager instanceof LinearLayoutManager) {
                    firstVisItem = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
                    lastVisItem = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                }
                //回收可见项以外的Bitmap
                owner.recycleData(firstVisItem, lastVisItem);
            }
        }
    }
}
