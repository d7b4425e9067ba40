/*
 * Shows encrypted videos, info type 2, as thumbnail tiles with a play overlay and encrypts videos
 * picked in the file browser. updateItemView caches any live thumbnail under the item key and
 * reuses it for later redraws. When no live bitmap exists it shows a default icon and reports that
 * a thumbnail still has to be requested. Chosen files go to EnCoderFileTask together with the tile
 * size.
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

/**
 * 加密视频
 */
public class PrivacyVideosActivity extends BasePrivacyInfoActivity {

	/** 选择文件界面 的请求码*/
	private final int GETVIDEO_REQUESTCODE = 1;
	
	@Override
	public int getInfoType() {
		return 2;
	}

	@Override
	public boolean updateItemView(ItemHolder holder, PrivacyProtectionInfo info) {
		boolean isNeedRequest = false;
		holder.playView.setVisibility(View.VISIBLE);
		holder.textView.setVisibility(View.GONE);
		holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		Bitmap mBitmap = info.mThumbnailBitmap;
		// A live bitmap on the item refreshes the cache; a recycled or missing one falls back to
		// the cache entry.
		if (mBitmap!=null && !mBitmap.isRecycled()) {
			mThumbnailCache.putBitmap(info.getKey(), mBitmap);
		} else {
			mBitmap = mThumbnailCache.getBitmap(info.getKey());
		}
		if (mBitmap != null && !mBitmap.isRecycled()) {
			holder.imageView.setImageBitmap(mBitmap);
		} else {
			// 设置默认图标
			holder.imageView.setImageResource(R.drawable.ic_video);
			// Returning true tells the caller that no usable thumbnail exists yet for this item.
			isNeedRequest = true;
		}
		return isNeedRequest;
	}

	@Override
	protected Object getTopTitle() {
		return R.string.classified_video;
	}
	
	@Override
	public void onAddItem() {
		Intent intent  = new Intent();
		intent.setClass(this, FreeRockFileBrowseActivity.class);
		// File type 2 matches getInfoType, so the browser offers videos.
		intent.putExtra("file_type", 2);
		startActivityForResult(intent, GETVIDEO_REQUESTCODE);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == GETVIDEO_REQUESTCODE && resultCode == RESULT_OK) {
			ArrayList<String> choiceFiles = data.getStringArrayListExtra("result_data_key");
			// An empty or missing selection starts no task.
			if (choiceFiles != null && choiceFiles.size()>0) {
				mCoderTask = new EnCoderFileTask(this, getInfoType(), mPasswordInfo, PrivacyVideosActivity.this, choiceFiles);
				// The task gets the tile size so the thumbnails it makes fit the grid items.
				mCoderTask.setmThumbnailW(itemW, itemH);
				// 启动加密
				mCoderTask.enCoder();
			}
		}
	}
}
