/*
 * Shows protected images (info type 1) as cropped thumbnails and adds new ones through the file
 * browser. onAddItem opens FreeRockFileBrowseActivity, and onActivityResult passes the chosen
 * paths to an EnCoderFileTask sized to the grid cells. updateItemView draws each cell from the
 * item's own thumbnail or from mThumbnailCache, falling back to a placeholder.
 */
package com.jalnerel.mobilecare.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.helper.EnCoderFileTask;
import com.jalnerel.mobilecare.model.PrivacyProtectionInfo;

import java.util.ArrayList;

public class PrivacyImagesActivity extends BasePrivacyInfoActivity {

    private final int GETIMAGE_REQUESTCODE = 1;

    public PrivacyImagesActivity() {
        super();
    }

    @Override
    protected Object getTopTitle() {
        return Integer.valueOf(R.string.classified_image);
    }

    // 选择 添加文件 ，来自文件浏览界面
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == GETIMAGE_REQUESTCODE && resultCode == RESULT_OK) {
            ArrayList<String> choiceFiles = data.getStringArrayListExtra("result_data_key");
            if (choiceFiles != null && choiceFiles.size() > 0) {
                mCoderTask = new EnCoderFileTask(this, getInfoType(), mPasswordInfo, this,
                        choiceFiles);
                // The thumbnail size is set to the cell width and height before enCoder() runs.
                mCoderTask.setmThumbnailW(itemW, itemH);
                mCoderTask.enCoder();
            }
        }
    }

    @Override
    public int getInfoType() {
        return 1;
    }

    @Override
    public boolean updateItemView(ItemHolder holder, PrivacyProtectionInfo item) {
        boolean isBusy = false;
        holder.playView.setVisibility(View.GONE);
        holder.textView.setVisibility(View.GONE);
        holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        // A live bitmap on the item is stored in the cache under the item's key; otherwise the
        // cache is tried, so a thumbnail fetched earlier can still be drawn.
        Bitmap bitmap = item.mThumbnailBitmap;
        if (bitmap != null && !bitmap.isRecycled()) {
            mThumbnailCache.putBitmap(item.getKey(), bitmap);
        } else {
            bitmap = mThumbnailCache.getBitmap(item.getKey());
        }

        // With no usable bitmap the placeholder is shown and true is returned to report that the
        // cell is still waiting for its thumbnail.
        if (bitmap == null || bitmap.isRecycled()) {
            holder.imageView.setImageResource(R.drawable.appicon_default);
            isBusy = true;
        } else {
            holder.imageView.setImageBitmap(bitmap);
        }

        return isBusy;
    }

    // 选择 添加文件
    @Override
    public void onAddItem() {
        Intent intent = new Intent();
        intent.setClass(this, FreeRockFileBrowseActivity.class);
        intent.putExtra("file_type", 1);
        startActivityForResult(intent, GETIMAGE_REQUESTCODE);
    }
}
