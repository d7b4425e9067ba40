package com.jalnerel.mobilecare.activity;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.core.FileImportTask;
import com.jalnerel.mobilecare.model.PrivacyProtectionInfo;

import java.util.ArrayList;

/**
 * Privacy list for files; items come from files picked in FreeRockFileBrowseActivity and imported
 * by FileImportTask.
 */
public class FilesPrivacyActivity extends BasePrivacyInfoActivity {

	private final int privacyType = 1;

	@Override
	public int getPrivacyType() {
		return 3;
	}

	@Override
	protected int getTitleRes() {
		return R.string.classified_files;
	}

	@Override
	public View getItemView(LayoutInflater mInflater, PrivacyProtectionInfo p,
			View convertView) {
		// Row views are reused; the tag holds the TextView so findViewById runs only on inflation.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.files_privacy_item, null);
			convertView.setTag((TextView) convertView
					.findViewById(R.id.view_textview));
		}
		((TextView) convertView.getTag()).setText(p.getFileName());
		return convertView;
	}

	@Override
	public void openFileBrowser() {
		Intent intent = new Intent();
		intent.setClass(this, FreeRockFileBrowseActivity.class);
		intent.putExtra("file_type",
				FreeRockFileBrowseActivity.BROWSE_TYPE_FILE);
		// Request code 1 is matched in onActivityResult.
		this.startActivityForResult(intent, 1);
	}

	@Override
	protected void loadIfAllowed() {
		// Skips loading while an import is running.
		if(!currentTask.running){
			super.loadIfAllowed();	
		}
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {

		switch (requestCode) {
		case 1:
			if (resultCode == RESULT_OK) {
				ArrayList<String> list = data
						.getStringArrayListExtra("result_data_key");
				// An absent or empty selection starts no import.
				if (list != null && list.size() > 0) {
					currentTask = new FileImportTask(this, getPrivacyType(),
							taskHandler, FilesPrivacyActivity.this, list);
					currentTask.start();
				}
			}
			break;
		default:
			break;
		}
	}
}
