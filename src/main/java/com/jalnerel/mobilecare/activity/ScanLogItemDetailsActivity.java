/*
 * Shows the details of one scan log item: onCreate inflates the page, creates a loading indicator,
 * finds the detail text view and then starts ScanLogItemLoadTask, which is given this activity.
 */
package com.jalnerel.mobilecare.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.helper.LoadingIndicator;

/**
 * 具体日志条目详情的处理页面
 *
 */
public class ScanLogItemDetailsActivity extends BaseActivity {

	LoadingIndicator helper;
	TextView detailView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initLayout(R.layout.activity_scan_log_item_detail);
		helper = new LoadingIndicator(this);
		detailView = this.findViewById(R.id.log_detail_detail);
		new ScanLogItemLoadTask(this).execute(new Void[] {null, null});
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
