/*
 * Receives thumbnail results for the video viewer and fills the current page. It shows the
 * container and the file name, sets the preview image or a fallback, and attaches the play
 * listener; failures take the same path with a null bitmap.
 */
package com.jalnerel.mobilecare.activity;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.helper.ThumbnailCallback;
import com.jalnerel.mobilecare.model.PrivacyProtectionInfo;
import com.jalnerel.mobilecare.util.LayoutParamsUtil;

class PrivacyVideoLoadCallback implements ThumbnailCallback {
    final SeeVideoActivity activity;

    PrivacyVideoLoadCallback(SeeVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoaded(PrivacyProtectionInfo info, Bitmap bitmap) {
        showVideoInfo(info, bitmap);
    }

    @Override
    public void onLoadFailed(PrivacyProtectionInfo info) {
        showVideoInfo(info, null);
    }

    private void showVideoInfo(PrivacyProtectionInfo info, Bitmap bitmap) {
        // Results that arrive after the activity has begun finishing are discarded.
        if(activity == null || activity.isFinishing()) {
            return;
        }
        // Locks the activity's monitor, so this is serialized with other code that locks the same
        // activity, such as VideoPlayClickListener when it is bound to this activity.
        synchronized (activity) {
            // The result goes into whichever page is current when it arrives.
            View currentView = activity.switcher.getCurrentView();
            currentView.findViewById(R.id.privacy_video_item_container).setVisibility(View.VISIBLE);
            activity.fileHelper.hide();

            TextView tvName = currentView.findViewById(R.id.video_name_text);
            tvName.setVisibility(View.VISIBLE);
            tvName.setText(info.getFileName());
            ImageView imgPic = currentView.findViewById(R.id.video_pic_view);
            // A missing or recycled bitmap falls back to a fixed resource value.
            if(bitmap != null && !bitmap.isRecycled())	{
                LayoutParamsUtil.setImage(imgPic, bitmap);
            }else{
                LayoutParamsUtil.setImage(imgPic, Integer.valueOf(2130837826));
            }
            // The listener is attached on every result, failures included, so the preview can be
            // tapped even without a thumbnail.
            imgPic.setOnClickListener(activity.playClickListener);
        }
    }
}
