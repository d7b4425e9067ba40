package com.jalnerel.mobilecare.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.d.FileImportTask;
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
	 * @see com.jalnerel.mobilecare.activity.BaseTopBarActivity#getTitleRes()
	 */
	@Override
	protected int getTitleRes() {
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
		// Request code 1 is the one used by openFileBrowser.
		case 1:
			if (resultCode == RESULT_OK) {
				ArrayList<String> selectedFiles = data
						.getStringArrayListExtra("result_data_key");

				// Import starts only when the browser returned at least one path. An empty or
				// missing list does nothing.
				if (selectedFiles != null && selectedFiles.size() > 0) {
					fileImportTask = new FileImportTask(this,
							getFileType(), infoList, this, selectedFiles);
					fileImportTask.setProgressListener(progressListener);
					fileImportTask.setHandler(handler);
					fileImportTask.execute();
				}
			}
			break;
		default:
			break;
		}

	}

	@Override
	public int getFileType() {
		return fileType;
	}

	@Override
	public View getView(LayoutInflater inflater, PrivacyProtectionInfo info,
			View convertView) {
		// The ImageView is stored as the row tag, so recycled rows skip findViewById.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.image_privacy_item, null);
			ImageView imageView = (ImageView) convertView
					.findViewById(R.id.image_item);
			convertView.setTag(imageView);
		}
		ImageView imageView = (ImageView) convertView.getTag();
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		Bitmap bitmap = info.mThumbnailBitmap;
		// A live thumbnail on the info is put into the shared cache; otherwise the cache is tried.
		// If neither gives a usable bitmap, a load task is queued and the default icon is shown
		// meanwhile.
		if (bitmap != null && !bitmap.isRecycled()) {
			thumbnailCache.put(info.mDecodeFile, bitmap);
		} else {
			bitmap = thumbnailCache.get(info.mDecodeFile);
		}
		if (bitmap == null || bitmap.isRecycled()) {
			ThumbnailLoadTask loadTask = new ThumbnailLoadTask(this);
			loadTask.info = info;
			loadTask.imageView = imageView;
			thumbnailTasks.add(loadTask);
			imageView.setImageResource(R.drawable.appicon_default);
		} else {
			imageView.setImageBitmap(bitmap);
		}

		return convertView;
	}

	@Override
	public void openFileBrowser() {
		Intent intent = new Intent();
		intent.setClass(this, FreeRockFileBrowseActivity.class);
		intent.putExtra("file_type", getFileType());
		startActivityForResult(intent, 1);
	}

	@Override
	protected void checkBeforeLoad() {
		// The base load check runs only while no import is running.
		if (!fileImportTask.running) {
			super.checkBeforeLoad();
		}

	}

}
