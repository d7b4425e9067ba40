/*
 * Sets up a scan-result page on a RecyclerView, titled from the intent's "param3" extra. When the
 * "param1" scan type is "thumbnail_file_enum", the page uses a three-column grid; otherwise it
 * uses a vertical list. The adapter builds on ImageCacheRecyclerAdapter and receives the recycler
 * view along with the context. ItemViewHolder looks up either the thumbnail view or the name and
 * size views, depending on the mode.
 */
package com.jalnerel.mobilecare.clean.scan.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.customview.recyclerview.BaseViewHolder;
import com.jalnerel.mobilecare.customview.recyclerview.FreeRockRecyclerView;
import com.jalnerel.mobilecare.activity.BaseActivity;
import com.jalnerel.mobilecare.util.DeviceUtil;
import com.jalnerel.mobilecare.helper.ImageCacheRecyclerAdapter;

public class ScanItemDetailActivity
        extends BaseActivity {

    private FreeRockRecyclerView mRecyclerView;

    private String mScanType;

    private String mTitle;

    private ItemAdapter mAdapter;

    private boolean mThumbnailMode = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content layout must be set before findViewById can return the recycler view.
        setContentLayout( R.layout.I4);
        mScanType = getIntent().getStringExtra("param1");
        mTitle = getIntent().getStringExtra("param3");
        mRecyclerView = findViewById(R.id.Ng);
        titleText.setText(mTitle);


        // The grid uses three columns, which matches the thumbnail holder's width of a third of
        // the screen.
        if ("thumbnail_file_enum".equals(mScanType)) {
            mThumbnailMode = true;
            GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
            mRecyclerView.setLayoutManager(layoutManager);
        } else {
            mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        }
        // The adapter is given the recycler view as well as the context, and the field keeps a
        // reference to it.
        mRecyclerView.setAdapter(mAdapter = new ItemAdapter(this, mRecyclerView));
    }

    /**
     * Only one set of views is looked up per holder, grid or text, so the other fields stay null.
     */
    class ItemViewHolder extends BaseViewHolder {
        ImageView thumbnail;
        TextView nameView;
        TextView sizeView;
        int mItemWidth;
        int mItemHeight;

        public ItemViewHolder(View itemView, ItemAdapter adapter,boolean thumbnailMode) {
            super(itemView, adapter);
            if(thumbnailMode) {
                thumbnail = itemView.findViewById(R.id.t1);
                // A square cell a third of the screen wide, e.g. 1080 px gives 360 × 360.
                mItemWidth = DeviceUtil.getScreenSize().x / 3;
                mItemHeight = mItemWidth;
            } else {
                nameView = itemView.findViewById(R.id.Fh);
                sizeView = itemView.findViewById(R.id.Dh);
            }

        }

    }

    /**
     * Bitmap is the per-item data type that bindItem, onBitmapLoaded and releaseItem receive.
     */
    class ItemAdapter extends ImageCacheRecyclerAdapter<Bitmap,ItemViewHolder> {

        public ItemAdapter(Context context, FreeRockRecyclerView recyclerView) {
            super(context, recyclerView);
        }

        @Override
        protected Bitmap clampPosition(int i) {
            return null;
        }

        @Override
        protected void onBitmapLoaded(int i, Bitmap data) {

        }

        @Override
        protected void releaseItem(Bitmap bitmap) {

        }

        @Override
        public void bindItem(ItemViewHolder holder, int position, Bitmap data,boolean selected) {

        }

        @Override
        public ItemViewHolder newViewHolder(ViewGroup parent, int viewType, LayoutInflater inflater) {
            return null;
        }
    }
}
