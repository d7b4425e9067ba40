/*
 * Shows sectioned AppData in a list with a pinned header. MyAdapter flattens mDatas, a list of
 * sections, into one run of positions, while header binding, item views, clicks and the loading
 * work itself go to AppManagerViewLoadListener. start() runs the listener's loadDatas on a worker
 * thread with mHandler, through which the listener posts LOADING_DONE, NO_DATA or LOADING_ITEM
 * back. The handler then tells the listener and refreshes the adapter. The list stays disabled
 * from construction until LOADING_DONE arrives.
 */
package com.jalnerel.mobilecare.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.jalnerel.mobilecare.customview.FreeRockMorePagesListView;
import com.jalnerel.mobilecare.customview.SectionedListAdapter;
import com.jalnerel.mobilecare.model.AppData;
import com.jalnerel.mobilecare.util.Logger;

import java.util.List;

@SuppressWarnings("unchecked")
public class AppManagerViewHelper {
    /**
     * msg.what codes the listener must post to the handler given to loadDatas; LOADING_ITEM
     * expects the AppData in obj.
     */
    protected final int LOADING_DONE = 3;
    protected final int NO_DATA = 4;
    protected final int REFRESH_VIEW = 5;
    protected final int LOADING_ITEM = 6;

    protected int mItemLayoutID;
    protected MyAdapter mAdapter;
    /**
     * Outer list is the sections in display order, inner lists the rows of each; held by
     * reference, so the caller's changes show after notifyDataSetChanged.
     */
    protected List<List<AppData>> mDatas;// Data source
    protected FreeRockMorePagesListView mFreeRockMorePagesListView;
    /**
     * Set by start and cleared only by stopTask.
     */
    protected boolean isLoading;

    protected LoadDatasTask mLoadDatasTask;
    protected LayoutInflater mLayoutInflater;
    protected AppManagerViewLoadListener mAppManagerViewLoadListener;

    public AppManagerViewHelper(Context context, List<List<AppData>> datas,
            int itemLayoutID, int headLayoutID,
            FreeRockMorePagesListView mFreeRockMorePagesListView,
            AppManagerViewLoadListener mAppManagerViewLoadListener) {
        this.mDatas = datas;
        this.mItemLayoutID = itemLayoutID;
        this.mFreeRockMorePagesListView = mFreeRockMorePagesListView;
        this.mAppManagerViewLoadListener = mAppManagerViewLoadListener;
        mLayoutInflater = LayoutInflater.from(context);
        mFreeRockMorePagesListView.setPinnedHeaderView(mLayoutInflater.inflate(
                headLayoutID, mFreeRockMorePagesListView, false));
        mFreeRockMorePagesListView.setOnItemClickListener(itemClickListener);
        // Disabled until the handler receives LOADING_DONE.
        mFreeRockMorePagesListView.setEnabled(false);
        mAdapter = new MyAdapter();
        mFreeRockMorePagesListView.setAdapter(mAdapter);
    }

    class MyAdapter extends SectionedListAdapter {

        @Override
        public int getCount() {
            // Total rows across all sections: sizes 3 and 5 give 8.
            int res = 0;
            for (int i = 0; i < mDatas.size(); i++) {
                res += mDatas.get(i).size();
            }
            return res;
        }

        @Override
        public AppData getItem(int position) {
            // Walks the sections with c as each one's first flat position. Example: sizes 3 and 5,
            // position 4 falls in section 1 at index 1. A position past the end returns null.
            int c = 0;
            AppData data = null;
            for (int i = 0; i < mDatas.size(); i++) {
                if (position >= c && position < c + mDatas.get(i).size()) {
                    data = mDatas.get(i).get(position - c);
                    break;
                } else {
                    c += mDatas.get(i).size();
                }
            }
            return data;
        }

        @Override
        public long getItemId(int position) {
            // The id is the flat position, so it changes whenever rows move.
            return position;
        }

        @Override
        protected void loadNextPage(int page) {

        }

        @Override
        protected void updateItemState(View view, int position,
                boolean displaySectionHeader) {
            mAppManagerViewLoadListener.bindSectionHeader(view, position,
                    displaySectionHeader);
        }

        @Override
        public View createItemView(int position, View convertView,
                ViewGroup parent) {
            if (convertView == null) {
                convertView = mLayoutInflater.inflate(mItemLayoutID, null);
            }

            AppData info = getItem(position);
            mAppManagerViewLoadListener.getChildView(convertView, info);
            return convertView;
        }

        @Override
        public void bindItemView(View header, int position, int alpha) {
            mAppManagerViewLoadListener
                    .configurePinnedHeader(header, position);
        }

        /**
         * Clamps section into 0 to size-1, then sums the sizes before it. Example: sizes 3, 5, 2
         * give 8 for section 2, and section 7 is clamped to 2, also 8. With no sections it returns
         * 0.
         */
        @Override
        public int getPositionForSection(int section) {
            if (section < 0) {
                section = 0;
            }
            int size = mDatas.size();
            if (section >= size) {
                section = size - 1;
            }

            int c = 0;
            for (int i = 0; i < size; i++) {
                if (section == i) {
                    break;
                } else {
                    c += mDatas.get(i).size();
                }
            }
            return c;
        }

        @Override
        public int getSectionForPosition(int position) {
            return mAppManagerViewLoadListener.getSectionForPosition(position);
        }

        @Override
        public String[] getSections() {
            return mAppManagerViewLoadListener.getSections();
        }
    }

    /**
     * Passes the flat position through; the listener maps it to an item itself.
     */
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
            mAppManagerViewLoadListener
                    .childItemClick(parent, view, position, id);
        }
    };

    /**
     * The no-argument Handler binds to the looper of the thread that builds this helper, so the
     * listener's posts from the worker thread are handled there.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case LOADING_DONE:
                mFreeRockMorePagesListView.setEnabled(true);
                mAppManagerViewLoadListener.stopLoading();
                mAppManagerViewLoadListener.loadingDoneMsg();
                // Refreshes after the listener has seen the result.
                mAdapter.notifyDataSetChanged();
                break;
            case NO_DATA:
                mAppManagerViewLoadListener.stopLoading();
                mAppManagerViewLoadListener.loadingNoDataMsg();
                break;
            case LOADING_ITEM:
                AppData data = (AppData) msg.obj;
                mAppManagerViewLoadListener.loadingItemMsg(data);
                mAdapter.notifyDataSetChanged();
                break;
            default:
                break;
            }
        };
    };

    class LoadDatasTask extends Thread {
        /**
         * Checked only once, before loading begins; stopping mid-load relies on the listener's
         * stopLoadDatas.
         */
        private boolean istop;

        public LoadDatasTask() {
            istop = false;
        }

        public void run() {
            if (!istop) {
                startTask();
            }
        }

        private void startTask() {
            mAppManagerViewLoadListener.loadDatas(mHandler);

        }

        private void stopTask() {
            istop = true;
            isLoading = false;
            mAppManagerViewLoadListener.stopLoadDatas();
        }
    }

    public void start() {
        // isLoading is cleared only by destroy, not when loading finishes. So after one load,
        // start() does nothing until destroy is called.
        if (!isLoading) {
            Logger.i("loading");
            isLoading = true;
            mAppManagerViewLoadListener.startLoading();
            mLoadDatasTask = new LoadDatasTask();
            mLoadDatasTask.start();

        }
    }

    /**
     * Does nothing if start was never called; otherwise clears isLoading, so start can load again.
     */
    public void destroy() {
        if (mLoadDatasTask != null) {
            mLoadDatasTask.stopTask();
        }
    }

    public void notifyDataSetChanged() {
        mAdapter.notifyDataSetChanged();
    }

    public interface AppManagerViewLoadListener {

        public void startLoading();

        public void stopLoading();

        public void loadingDoneMsg();

        public void loadingNoDataMsg();

        public void loadingItemMsg(AppData data);

        /**
         * Runs on the worker thread and reports only through the handler, with the codes above.
         */
        public void loadDatas(Handler handler);

        public void stopLoadDatas();

        public void bindSectionHeader(View view, int position,
                boolean displaySectionHeader);

        public String[] getSections();

        public int getSectionForPosition(int position);

        public void getChildView(View view, AppData info);

        public void configurePinnedHeader(View header, int position);

        public void childItemClick(AdapterView<?> parent, View view,
                int position, long id);
    }

}
