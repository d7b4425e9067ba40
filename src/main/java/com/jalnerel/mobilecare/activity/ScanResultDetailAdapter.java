/*
 * Adapts the detail screen's current resultData to either a list of name-and-package rows or a
 * grid of image thumbnails, chosen by the activity's isThumbnailMode. It reads resultData on every
 * call, so a replaced result shows after notifyDataSetChanged without any change to the adapter
 * itself.
 */
package com.jalnerel.mobilecare.activity;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.model.ScanItem;
import com.jalnerel.mobilecare.util.DeviceUtils;
import com.jalnerel.mobilecare.util.MediaUtils;

class ScanResultDetailAdapter extends BaseAdapter {
    final OneScanResultDetailActivity activity;
    private int itemHeight;
    private int itemWidth;

    public ScanResultDetailAdapter(OneScanResultDetailActivity activity) {
        super();
        this.activity = activity;
        // Thumbnails are square, a third of the screen width
        this.itemWidth = DeviceUtils.getScreenSize().x / 3;
        this.itemHeight = this.itemWidth;
        return;
    }

    @Override
    public int getCount() {
        return this.activity.resultData.items.size();
    }

    @Override
    public Object getItem(int position) {
        return this.activity.resultData.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled views are reused without checking which layout they came from, so
        // isThumbnailMode must stay fixed while rows exist.
        if (convertView == null) {
            if (this.activity.isThumbnailMode) {
                convertView = this.activity.inflater.inflate(R.layout.thumbnail_item_layout, parent, false);
            } else {
                convertView = this.activity.inflater.inflate(R.layout.junk_file_detail_item_layout, parent, false);
            }
        }
        ScanItem item = this.activity.resultData.items.get(position);
        if (!this.activity.isThumbnailMode) {
            TextView nameView = ((TextView) convertView.findViewById(R.id.junk_item_name));
            TextView packageView = ((TextView) convertView.findViewById(R.id.junk_item_package));
            nameView.setText(item.getItemName());
            packageView.setText(item.getPackageName());
            // Visibility is set on every bind rather than taken for granted from the layout.
            packageView.setVisibility(View.VISIBLE);
        } else {
            ImageView thumbView = convertView.findViewById(R.id.image_thumb);
            thumbView.setImageResource(R.drawable.media_thumb);
            // The item's getPackageName value is used as the file to decode, scaled to the cell's
            // height and width. Decoding happens within this call, before the row is returned.
            Bitmap bitmap = MediaUtils.decodeFileScaled(item.getPackageName(), this.itemHeight, this.itemWidth);
            thumbView.setImageBitmap(bitmap);
        }
        return convertView;
    }
}
