/*
 * onAddItem opens the file browser in file mode with request code 1. A RESULT_OK reply that
 * carries at least one path under "result_data_key" is handed to a new EnCoderFileTask, together
 * with this list's info type and the inherited password info, and enCoder is started.
 */
package com.jalnerel.mobilecare.activity;

import android.content.Intent;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.helper.EnCoderFileTask;
import com.jalnerel.mobilecare.model.PrivacyProtectionInfo;

import java.util.ArrayList;

/**
 * Privacy list for files; items come from files picked in FreeRockFileBrowseActivity and imported
 * by EnCoderFileTask.
 */
public class FilesPrivacyActivity extends BasePrivacyInfoActivity {

	private final int privacyType = 1;

	@Override
	public int getInfoType() {
		// The same number is passed to EnCoderFileTask as its type.
		return 3;
	}

	@Override
	protected Object getTopTitle() {
		return R.string.classified_files;
	}

	@Override
	public boolean updateItemView(ItemHolder holder, PrivacyProtectionInfo p) {
		holder.textView.setText(p.getFileName());
		return false;
	}

	@Override
	public void onAddItem() {
		Intent intent = new Intent();
		intent.setClass(this, FreeRockFileBrowseActivity.class);
		intent.putExtra("file_type",
				FreeRockFileBrowseActivity.TYPE_FILE);
		this.startActivityForResult(intent, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {

		switch (requestCode) {
		case 1:
			if (resultCode == RESULT_OK) {
				ArrayList<String> list = data
						.getStringArrayListExtra("result_data_key");
				// A cancelled pick, or a missing or empty list, starts nothing and leaves
				// mCoderTask as it was.
				if (list != null && list.size() > 0) {
					mCoderTask = new EnCoderFileTask(this, getInfoType(),
							mPasswordInfo, FilesPrivacyActivity.this, list);
					mCoderTask.enCoder();
				}
			}
			break;
		default:
			break;
		}
	}
}
