package com.jalnerel.mobilecare.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.helper.EnCoderFileTask;
import com.jalnerel.mobilecare.model.PrivacyProtectionInfo;

import java.util.ArrayList;

/**
 * @title 秘密保险箱-图片隐私
 * @description 显示隐私图片信息
 */
public class ImagePrivacyActivity extends BasePrivacyInfoActivity {

	/**
	 * The same value is sent to the file browser as "file_type" and to the import task.
	 */
	final private int fileType = 1;

	/**
	 * 获取标题id
	 * 
	 * @see com.jalnerel.mobilecare.activity.BaseActivity#getTopTitle()
	 */
	@Override
	protected Object getTopTitle() {
		return R.string.classified_image;
	}

	/**
	 * 导入后跳到浏览页面关闭时的回调
	 * 
	 * @see android.app.Activity#onActivityResult(int, int,
	 *      android.content.Intent)
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// Request code 1 is the one used by onAddItem.
		case 1:
			if (resultCode == RESULT_OK) {
				ArrayList<String> selectedFiles = data
						.getStringArrayListExtra("result_data_key");

				// Import starts only when the browser returned at least one path. An empty or
				// missing list does nothing.
				if (selectedFiles != null && selectedFiles.size() > 0) {
					mCoderTask = new EnCoderFileTask(this,
							getInfoType(), mPasswordInfo, this, selectedFiles);
					mCoderTask.setmThumbnailW(itemW, itemH);
					mCoderTask.enCoder();
				}
			}
			break;
		default:
			break;
		}

	}

	@Override
	public int getInfoType() {
		return fileType;
	}

	@Override
	public boolean updateItemView(ItemHolder holder, PrivacyProtectionInfo info) {
		ImageView imageView = holder.imageView;
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		Bitmap bitmap = info.mThumbnailBitmap;
		// A live thumbnail on the info is put into the shared cache; otherwise the cache is tried.
		// If neither gives a usable bitmap, the row is reported busy (the helper loads its
		// thumbnail) and the default icon is shown meanwhile.
		if (bitmap != null && !bitmap.isRecycled()) {
			mThumbnailCache.putBitmap(info.getKey(), bitmap);
		} else {
			bitmap = mThumbnailCache.getBitmap(info.getKey());
		}
		if (bitmap == null || bitmap.isRecycled()) {
			imageView.setImageResource(R.drawable.appicon_default);
			return true;
		}
		imageView.setImageBitmap(bitmap);
		return false;
	}

	@Override
	public void onAddItem() {
		Intent intent = new Intent();
		intent.setClass(this, FreeRockFileBrowseActivity.class);
		intent.putExtra("file_type", getInfoType());
		startActivityForResult(intent, 1);
	}

}
