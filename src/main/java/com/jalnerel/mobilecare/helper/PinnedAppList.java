/*
 * Connects a list view with a pinned header to a sectioned app list. The constructor installs the
 * adapter and click listener over the shared sections list. startLoading runs the callback's
 * loadData on a worker thread, whose messages reach AppListHandler on the thread that built this
 * object. The list stays disabled until that handler reports data.
 */
package com.jalnerel.mobilecare.helper;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.widget.AdapterView;

import com.jalnerel.mobilecare.customview.FreeRockMorePagesListView;
import com.jalnerel.mobilecare.model.AppInfo;
import com.jalnerel.mobilecare.util.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

public class PinnedAppList {
    protected FreeRockMorePagesListView listView;
    protected AppListAdapter adapter;
    protected AppListCallback callback;
    protected AppListLoadThread loadThread;
    protected boolean loading;
    protected boolean loaded;

    protected final int sectionType = 3;
    protected final int itemType = 4;
    protected final int loadingType = 5;
    protected final int errorType = 6;

    protected int itemLayout;
    /**
     * Held by reference: the callback fills it during loading, and the adapter reads it directly.
     */
    protected ArrayList<List<AppInfo>> sections;
    protected LayoutInflater inflater;

    /**
     * 设置 系列 和 列表 Item 的样式的布局
     *
     * @param list         列表数据
     * @param itemLayout   列表中 item 的样式布局
     * @param pinnedLayout 置顶 header 的布局
     * @param listView     带置顶 header 的列表
     * @param callback     列表数据与显示的回调
     */
    public PinnedAppList(Context context, ArrayList<List<AppInfo>> list,
                         int itemLayout, int pinnedLayout, FreeRockMorePagesListView listView,
                         AppListCallback callback) {
        this.sections = list;
        this.itemLayout = itemLayout;
        this.listView = listView;
        this.callback = callback;
        inflater = LayoutInflater.from(context);
        this.listView.setPinnedHeaderView(inflater.inflate(pinnedLayout,
                listView, false));
        // Field initializers run before the constructor body, so itemClickListener and loadHandler
        // already exist at this point.
        this.listView.setOnItemClickListener(itemClickListener);
        this.listView.setEnabled(false);
        adapter = new AppListAdapter(this);
        this.listView.setAdapter(adapter);
    }

    public void startLoading() {
        // loading is set here and never cleared by this class or its handler, so every call after
        // the first is ignored.
        if (!loading) {
            Logger.logInfo("loading");
            loading = true;
            callback.showLoading();
            loadThread = new AppListLoadThread(this);
            Executors.newCachedThreadPool().execute(loadThread);
        }
    }

    AdapterView.OnItemClickListener itemClickListener =
            new AppListItemClickListener(this);
    /**
     * Created without an explicit looper, so it delivers on the thread that constructs the list.
     * That thread needs a looper, and it must be the UI thread because the handler updates views.
     */
    final Handler loadHandler = new AppListHandler(this);

    /**
     * 刷新列表
     */
    public void refresh() {
        adapter.notifyDataSetChanged();
    }
}
