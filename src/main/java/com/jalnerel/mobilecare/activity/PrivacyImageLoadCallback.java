/*
 * Receives thumbnail results for the image viewer. Success and failure both go to showImage,
 * failure with a null bitmap, and the result is drawn only if the current page still shows the
 * same item.
 */
package com.jalnerel.mobilecare.activity;

import android.graphics.Bitmap;
import android.view.View;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.customview.FreeRockDragImageView;
import com.jalnerel.mobilecare.helper.ThumbnailCallback;
import com.jalnerel.mobilecare.model.PrivacyProtectionInfo;
import com.jalnerel.mobilecare.util.LayoutParamsUtil;

class PrivacyImageLoadCallback implements ThumbnailCallback {
    final SeeImageActivity activity;

    PrivacyImageLoadCallback(SeeImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoaded(PrivacyProtectionInfo info, Bitmap bitmap) {
        showImage(info, bitmap);
    }

    @Override
    public void onLoadFailed(PrivacyProtectionInfo info) {
        showImage(info, null);
    }

    private void showImage(PrivacyProtectionInfo info, Bitmap bitmap) {
        // Loads can finish after the activity has begun closing, and such results are dropped.
        if(activity == null || activity.isFinishing())
            return;

        // Holds the activity's monitor, so this update cannot interleave with other code that
        // synchronizes on the same activity.
        synchronized (activity) {
            View itemView = activity.switcher.getCurrentView();
            // only show the image if it still belongs to the current page
            if(info.getKey().equals(itemView.getTag(R.id.row_checkbox))){
                FreeRockDragImageView imgView = itemView.findViewById(R.id.privacy_photo_item_img);
                // The helper is hidden and the image is made visible whether or not a bitmap
                // arrived.
                activity.fileHelper.hide();
                imgView.setVisibility(View.VISIBLE);

                // A recycled bitmap cannot be drawn, so it is handled like a failed load and null
                // is set.
                if(bitmap != null && !bitmap.isRecycled()) {
                    LayoutParamsUtil.setImage(imgView, bitmap);
                } else {
                    LayoutParamsUtil.setImage(imgView, null);
                }
            }
        }
    }
}
