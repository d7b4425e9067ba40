package com.jalnerel.mobilecare.activity;

import com.jalnerel.mobilecare.helper.SingletonHelper;
import com.jalnerel.mobilecare.model.ScanItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Collects the files of the junk kind JunkFileDetailActivity shows (its extra text, a child enum
 * type) from the last junk file scan, telling the screen's handler when it starts (2) and handing
 * it the list when done (3).
 */
class JunkScanTask extends Thread {
	final JunkFileDetailActivity activity;

	JunkScanTask(JunkFileDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.handler.sendEmptyMessage(2);
		ArrayList<ScanItem> files = new ArrayList<ScanItem>();
		Map<String, List<ScanItem>> results = SingletonHelper.getInstance().getScanResults();
		synchronized (results) {
			for (List<ScanItem> items : results.values()) {
				for (ScanItem item : items) {
					if (item.getChildCount() > 0 && item.getChildEnumType() != null
							&& item.getChildEnumType().equals(activity.extraText)) {
						files.addAll(item.getChildren());
					}
				}
			}
		}
		activity.handler.obtainMessage(3, files).sendToTarget();
	}
}
