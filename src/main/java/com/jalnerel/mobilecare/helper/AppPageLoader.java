/*
 * Shows pages of app data in a list view and loads them off the UI thread. The constructor
 * attaches a PageAdapter and a click forwarder to the list and disables the list. startLoad runs
 * the listener's loadData on a pool thread and passes it this loader's handler. LoaderHandler
 * turns the messages it gets into listener calls and adapter refreshes. The helpers read this
 * object's fields directly. Once release clears those fields, messages that arrive later are
 * dropped.
 */
package com.jalnerel.mobilecare.helper;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.widget.AdapterView;

import com.jalnerel.mobilecare.customview.FreeRockMorePagesListView;
import com.jalnerel.mobilecare.model.AppData;
import com.jalnerel.mobilecare.util.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

public class AppPageLoader {
    protected final int MSG_ITEM_UPDATE = 6;
    protected final int MSG_FAILED = 4;
    protected final int MSG_SUCCESS = 3;
    protected final int MSG_PROGRESS = 5;

    protected ArrayList<List<AppData>> pages;
    protected PageLoadThread loadTask;
    protected PageAdapter adapter;
    protected int itemLayoutRes;
    protected LayoutInflater inflater;
    protected PageListener listener;
    protected FreeRockMorePagesListView listView;
    protected boolean loaded;
    protected boolean loading;

    AdapterView.OnItemClickListener itemClickListener = new ItemClickForwarder(this);
    /**
     * The no-argument Handler binds to the Looper of the thread that builds this loader, so that
     * thread needs one, and load results are handled on it.
     */
    final Handler handler = new LoaderHandler(this);


    public AppPageLoader(Context ctx, ArrayList<List<AppData>> pages, int itemRes, int pageSize,
                         FreeRockMorePagesListView listView, PageListener listener)
    {
        this.pages = pages;
        this.itemLayoutRes = itemRes;
        this.listView = listView;
        this.listener = listener;

        inflater = LayoutInflater.from(ctx);
        listView.setOnItemClickListener(itemClickListener);
        listView.setEnabled(false);

        adapter = new PageAdapter(this);
        listView.setAdapter(adapter);
    }

    public void startLoad() {
        // While loading is set, repeat calls do nothing; PageLoadThread.cancel clears it.
        if (!loading)
        {
            Logger.logInfo("loading");
            loading = true;
            listener.onDataChanged();
            loadTask = new PageLoadThread(this);
            Executors.newCachedThreadPool().execute(loadTask);
        }
    }

    public void release() {
        if (loadTask != null) {
            // This has to run before listener is nulled, because cancel calls onLoadCancelled on
            // it.
            loadTask.cancel();
            loadTask = null;
        }
        listView = null;
        inflater = null;
        adapter = null;
        listener = null;
    }

    public void refresh() {
        adapter.notifyDataSetChanged();
    }
}
