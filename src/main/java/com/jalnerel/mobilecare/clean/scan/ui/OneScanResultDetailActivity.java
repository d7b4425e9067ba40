/*
 * Shows a list of file paths passed in the starting intent, either as a three-column grid of
 * thumbnails or as a plain list of text rows. onCreate reads the extras and picks the view from
 * the scan type, and ImageAdapter binds the rows and tags each thumbnail view with its path. In
 * grid mode the adapter also listens for scrolling. When scrolling stops, and on the first layout,
 * it starts one ImageLoadTask per visible position; when scrolling resumes it cancels them. Each
 * task reads the shared LruCache or decodes the image, then finds its view by tag and removes
 * itself from mTasks. The cache and the task set exist only after init(), which runs in thumbnail
 * mode only.
 */
package com.jalnerel.mobilecare.clean.scan.ui;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.activity.BaseActivity;
import com.jalnerel.mobilecare.util.BitmapUtil;
import com.jalnerel.mobilecare.framework.util.DebugLog;
import com.jalnerel.mobilecare.util.DeviceUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * 扫描结果详情界面定义
 */

public class OneScanResultDetailActivity
        extends BaseActivity {
    private String mScanType;
    private String mTitle;

    private ArrayList<String> mPaths;

    /**
     * Set to true only when the scan type extra is "thumbnail_file_enum"; getView uses it to
     * choose between the grid cell layout and the text row layout.
     */
    private boolean mThumbnailMode = false;

    /**
     * Bitmap cache keyed by file path; its capacity is counted in bytes because sizeOf returns the
     * bitmap's byte count.
     */
    private LruCache<String,Bitmap> mBitmapCache;

    /**
     * Tasks started by startLoadTasks; a task removes itself in onPostExecute, which runs on the
     * main thread, as the scroll callbacks do.
     */
    private Set<ImageLoadTask> mTasks;

    /**
     * Side length in pixels of a square thumbnail, set by the ImageAdapter constructor and used as
     * the decode target size.
     */
    private int mHeight;

    private int mWidth;

    private ImageAdapter mAdapter;

    private GridView mGridView;

    private LayoutInflater mInflater;

    /**
     * 回收图像加载的任务
     */
    private void cancelTasks(){
        // mTasks is null in list mode because init() is never called there.
        if(mTasks != null) {
            Iterator<ImageLoadTask> iterator = mTasks.iterator();
            while(iterator.hasNext()) {
                // cancel(false) does not interrupt a decode that is already running; a cancelled
                // AsyncTask skips onPostExecute, so its result is never applied to a view.
                iterator.next().cancel(false);
            }
        }
    }

    /**
     * 加载图片
     * @param start 第一张可见图片的下标
     * @param end 可见范围的结束下标（不含）
     */
    private void startLoadTasks(int start,int end){
        // end is exclusive, e.g. first visible 3 with 9 visible items loads indices 3 to 11.
        for (int i = start; i < end; i++) {
            String imagePath = mPaths.get(i);
            ImageLoadTask task = new ImageLoadTask(imagePath);
            // execute() passes no params; the path comes from the constructor, and doInBackground
            // ignores its params.
            task.execute();
            mTasks.add(task);
        }
    }

    @Override
    protected Object getPageName() {
        return mScanType;
    }

    private void init(){
        mTasks = new HashSet<>();
        // 初始化图片缓存
        int maxMemory = (int) Runtime.getRuntime().maxMemory();
        int cacheSize = maxMemory / 4;
        mBitmapCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extras "param1", "param3" and "param4" carry the scan type, the title and the list
        // of paths.
        mScanType = getIntent().getStringExtra("param1");
        mTitle = getIntent().getStringExtra("param3");
        setContentLayout( R.layout.t2);
        mGridView = (GridView) findViewById(R.id.Hh);
        ListView listView = (ListView) findViewById(R.id.Ih);
        mTitleView.setText(mTitle);
        mInflater = LayoutInflater.from(this);
        mPaths = getIntent().getStringArrayListExtra("param4");
        // Without paths the method returns before any adapter is set, so both views stay empty.
        if(mPaths == null) {
            return;
        }
        mAdapter = new ImageAdapter();

        // Only this branch calls init(), so the cache and the task set that ImageLoadTask and
        // cancelTasks rely on exist only in grid mode.
        if ("thumbnail_file_enum".equals(mScanType)) {
            mThumbnailMode = true;
            init();
            mGridView.setAdapter(mAdapter);
            // The adapter is also the scroll listener, so scroll events drive image loading.
            mGridView.setOnScrollListener(mAdapter);
            listView.setVisibility(View.GONE);
            mGridView.setVisibility(View.VISIBLE);
        } else {
            listView.setAdapter(mAdapter);
            listView.setVisibility(View.VISIBLE);
            mGridView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onNavigateBack() {
        onBackPressed();
    }

    class ImageAdapter extends BaseAdapter implements AbsListView.OnScrollListener {
        private int mFirstVisible;
        private int mLastVisible;
        /**
         * GridView第一次显示的时候调用startLoadTasks加载图片
         */
        private boolean mFirstScroll = true;


        public ImageAdapter() {
            // Each cell takes a third of the screen width minus a 12 dp margin, e.g. 1080 px with
            // a 36 px margin gives 324 px square.
            int side = (DeviceUtil.getScreenSize().x / 3) - DeviceUtil.dpToPx(12.0F);
            mHeight = side;
            mWidth = side;
        }
        @Override
        public int getCount() {
            return mPaths.size();
        }
        @Override
        public Object getItem(int position) {
            return mPaths.get(position);
        }
        @Override
        public long getItemId(int position) {
            return position;
        }
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View itemView = convertView;
            ImageViewHolder holder;
            if(convertView == null) {
                holder = new ImageViewHolder();
                if(mThumbnailMode) {
                    // The mode is fixed for the whole activity, so a recycled convertView always
                    // carries a holder of the matching kind.
                    itemView = mInflater.inflate(R.layout.u5,parent,false);
                    holder.thumbnail = (ImageView) itemView.findViewById(R.id.t1);
                } else {
                    itemView = mInflater.inflate(R.layout.s2,parent,false);
                    holder.nameView = (TextView) itemView.findViewById(R.id.Fh);
                    holder.sizeView = (TextView) itemView.findViewById(R.id.Dh);
                }
                itemView.setTag(holder);

            } else {
                holder = (ImageViewHolder) convertView.getTag();
            }
            if(mThumbnailMode){
                // A recycled view is reset to the placeholder before a new load. The path tag is
                // what lets ImageLoadTask find this view with findViewWithTag.
                holder.thumbnail.setImageResource(R.mipmap.e5);
                holder.thumbnail.setTag(mPaths.get(position));
            } else {
                // In list mode the name view shows the page title and the size view shows the file
                // path.
                holder.nameView.setText(mTitle);
                holder.sizeView.setText(mPaths.get(position));
                holder.sizeView.setVisibility(View.VISIBLE);
            }

            return itemView;
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            mFirstVisible = firstVisibleItem;
            // An exclusive end index, passed directly to startLoadTasks.
            mLastVisible = firstVisibleItem + visibleItemCount;
            DebugLog.i("loadImageLog","onScroll-->");
            // The first time any items are visible, loading starts without waiting for an idle
            // scroll state, because the list may never be scrolled.
            if (mFirstScroll && visibleItemCount>0) {
                startLoadTasks(mFirstVisible,mLastVisible);
                mFirstScroll = false;
            }
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            DebugLog.i("loadImageLog","loadImageLog-->" + scrollState);
            // Idle loads the current visible range; touch scrolling or flinging cancels the
            // pending loads.
            if (scrollState == SCROLL_STATE_IDLE) {
                startLoadTasks(mFirstVisible,mLastVisible);
            } else {
                cancelTasks();
            }
        }

        class ImageViewHolder {
            ImageView thumbnail;
            TextView nameView;
            TextView sizeView;
        }
    }

    /**
     * 异步任务加载图片
     */
    class ImageLoadTask extends AsyncTask<String,Void,Bitmap> {
        private String mImagePath;
        private ImageView mImageView;
        public ImageLoadTask(String path) {
            super();
            mImagePath = path;
        }
        @Override
        protected Bitmap doInBackground(String... params) {
            // The cache is checked first, so repeated loads of a path skip decoding; LruCache
            // synchronizes its own get and put.
            Bitmap bitmap = mBitmapCache.get(mImagePath);
            if (bitmap != null) {
                return bitmap;
            }
            DebugLog.i("loadImageLog","mWidth-->"+mWidth +"  mHeight-->"+mHeight);
            bitmap = BitmapUtil.decodeBitmap(mImagePath, mWidth, mHeight);
            // Only non-null bitmaps with a non-empty path are cached, since LruCache rejects null
            // keys and values.
            if (!TextUtils.isEmpty(mImagePath) && bitmap != null) {
                mBitmapCache.put(mImagePath, bitmap);
            }
            return bitmap;
        }
        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);

            // If the view has since been rebound to another path, the lookup fails and the bitmap
            // is not shown, though it stays cached for a later load.
            mImageView = (ImageView) mGridView.findViewWithTag(mImagePath);
            if (mImageView != null && bitmap != null) {
                mImageView.setImageBitmap(bitmap);
            }
            mTasks.remove(this);
        }

    }
}
