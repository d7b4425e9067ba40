/*
 * Base recycler adapter that loads item bitmaps off the UI thread and frees data far from the
 * visible range. Positions passed to isValidPosition go into a BitmapLoader queue of capacity 30;
 * the worker calls the subclass's clampPosition, and results come back through onBitmapLoaded. A
 * VisibleRangeScrollListener is registered at construction and calls recycleData whenever
 * scrolling stops. release() clears the queue, detaches that listener and drops the recycler view
 * reference.
 */
package com.jalnerel.mobilecare.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;

import com.jalnerel.mobilecare.customview.recyclerview.BaseViewHolder;
import com.jalnerel.mobilecare.customview.recyclerview.ChoiceRecyclerAdapter;
import com.jalnerel.mobilecare.customview.recyclerview.FreeRockRecyclerView;
import com.jalnerel.mobilecare.util.Logger;

public abstract class ImageCacheRecyclerAdapter<E, RVH extends BaseViewHolder> extends ChoiceRecyclerAdapter<E, RVH> {

    private FreeRockRecyclerView recyclerView;
    private RecyclerView.OnScrollListener scrollListener;
    private QueuedTask<Integer, Bitmap> bitmapLoader;
    /**
     * Number of items kept on each side of the visible range; releaseItem is called only on items
     * beyond this margin.
     */
    private final int preloadRange = 15;//前后缓存区范围大小
    private final int cacheSize = 30;

    public ImageCacheRecyclerAdapter(Context c, FreeRockRecyclerView recyclerView) {
        super(c);
        scrollListener = new VisibleRangeScrollListener(this);
        this.recyclerView = recyclerView;
        this.recyclerView.addOnScrollListener(scrollListener);
        bitmapLoader = new BitmapLoader(this, cacheSize);
    }

    public void isValidPosition(int position) {
        // The first enqueue also starts the loader's worker loop.
        bitmapLoader.enqueue(position);//获取对应位置的bitmap
    }


    /**
     * 释放在可见区域前和可见区域后preloadRange范围外的数据,只将这部分数据进行释放
     */
    void recycleData(int firstVisiblePosition, int lastVisiblePosition) {
        Logger.logInfo("pl->recycleData: firstPosition:" + firstVisiblePosition + ",lastPosition:" + lastVisiblePosition);
        //可见条目的起始位置大于preloadRange
        if (firstVisiblePosition > preloadRange) {
            // Releases the head of the list. For example, first=40 releases items 0 to 24 and
            // keeps the 15 items just before the screen. first=-1 or any value up to 15 releases
            // nothing here.
            for (int i = 0; i < firstVisiblePosition - preloadRange; i++) {
                releaseItem(getItem(i));
            }
        }


        //如果可见条目的结束位置大于0,则判断并释放数据
        if (lastVisiblePosition > 0) {
            // Tail example: last=50 and total=100 release items 65 to 99. If last+15 is at least
            // the total, nothing is released after the screen.
            int totalCount = getItemCount();
            //可见条目的结束位置+preloadRange小于总条目数
            if (lastVisiblePosition + preloadRange < totalCount) {
                //只释放可预览条目的preloadRange之后的数据
                for (int i = lastVisiblePosition + preloadRange; i < totalCount; i++) {
                    releaseItem(getItem(i));
                }
            }
        }

        // gc() is only a request to the VM; collection is not guaranteed to run at this point.
        Runtime.getRuntime().gc();//手动通知虚拟机进行垃圾回收
    }

    /**
     * 回收Item数据
     */
    protected abstract void releaseItem(E data);

    /**
     * 设置Item的图标。切换到UI线程进行操作
     */
    protected abstract void onBitmapLoaded(int position, Bitmap bitmap);


    /**
     * 子线程执行.从数据集合中获取对应的图标
     */
    protected abstract Bitmap clampPosition(int position);

    /**
     * 释放本地缓存数据
     */
    public void release() {
        // clearQueue stops the worker loop and wakes it so it can exit. After this call
        // recyclerView is null, so the adapter no longer receives scroll callbacks.
        bitmapLoader.clearQueue();
        this.recyclerView.removeOnScrollListener(scrollListener);
        this.scrollListener = null;
        this.recyclerView = null;
    }
}
