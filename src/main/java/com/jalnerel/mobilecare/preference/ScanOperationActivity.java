package com.jalnerel.mobilecare.preference;

import android.os.Bundle;

import com.jalnerel.mobilecare.R;

/**
 * Scan operation settings: the settings layout with its own preference XML, kept in the settings
 * file ("config") dao.ScanConfig reads.
 */
public class ScanOperationActivity extends BasePreferenceActivity {

	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initLayout(R.layout.activity_preference);
		addPreferencesFromResource(R.xml.scan_operation_preference);
	}

	@Override
	protected Object getTitleText() {
		return R.string.setting_scan_category_main_scan;
	}

	
}
