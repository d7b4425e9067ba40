/*
 * Shows a scan-clear screen whose subtitle depends on the last clean type stored in ScanPrefs, and
 * posts ScanClearFinishRunnable after 2000 ms. goToMainScan opens MainScanActivity, passing param1
 * true when that type is 0.
 */
package com.jalnerel.mobilecare.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.storage.ScanPrefs;

public class ScanClearActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// goToMainScan reads these prefs too, so it depends on onCreate having run first.
		this.scanSettings = new ScanPrefs();
		setContentLayout(R.layout.scan_clear);
		this.scanMode = scanSettings.getLastCleanType();
		// The subtitle is only made visible when either scan is due.
		if (scanSettings.isDeepScanDue() || scanSettings.isScanDue()) {
			subtitleText.setVisibility(View.VISIBLE);

			if (this.scanMode == 0) {
				subtitleText.setText(getLocalizedString("deep_eraser"));
			} else {
				subtitleText.setText(getLocalizedString("standard_scan"));
			}
		}

		TextView infoText = findViewById(R.id.txt_info);
		infoText.setText(getLocalizedString("scan_clear"));
		infoText.postDelayed(new ScanClearFinishRunnable(this), 2000);

		ImageView bomb = findViewById(R.id.iv_bomb);
		bomb.setImageBitmap(decodeBitmap(R.drawable.bomb_bg));
	}

	@Override
	protected void goToMainScan() {
		super.goToMainScan();
		// Re-read so a clean type changed since onCreate is used.
		this.scanMode = scanSettings.getLastCleanType();
		Intent in = new Intent(this, MainScanActivity.class);
		// An existing MainScanActivity in the task is brought forward and the activities above it
		// are finished.
		in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		if (this.scanMode == 0) {
			in.putExtra("param1", true);
		}
		startActivity(in);
	}

	private int scanMode;
	private ScanPrefs scanSettings;

}
