/*
 * Builds the holder for one photo grid cell and forces it to a square, sized so that three cells
 * and their 2dp gaps fill the screen width.
 */
package com.jalnerel.mobilecare.privacy;

import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.customview.recyclerview.BaseViewHolder;
import com.jalnerel.mobilecare.util.DeviceUtils;

class PhotoViewHolder extends BaseViewHolder {
    public ImageView thumbnailView, selectionMarkView;

    public PhotoViewHolder(View itemView, PrivacyAdapter parentAdapter) {
        super(itemView, parentAdapter);

        // Hide file_info_layout (photo grid has no text info)
        findView(itemView, R.id.file_info_layout).setVisibility(View.GONE);

        // Calculate square size for 3-column grid layout
        final int gridCount = 3;
        Point screen = DeviceUtils.getScreenSize();
        int spacingInPixels = DeviceUtils.dpToPx(2.0F);
        // Three columns need four gaps: one at each edge and two between cells. For example, a
        // 1080 px wide screen with 6 px spacing gives (1080 - 24) / 3 = 352 px, and integer
        // division drops any remainder.
        int squareSize = (screen.x - spacingInPixels * (gridCount + 1)) / gridCount;

        // Force square shape for grid items
        ViewGroup.LayoutParams params = itemView.getLayoutParams();
        params.width = squareSize;
        params.height = squareSize;
        itemView.setLayoutParams(params);

        // Initialize view references
        thumbnailView = findView(itemView, R.id.image);
        selectionMarkView = findView(itemView, 2131624126);
    }
}
