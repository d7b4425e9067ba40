/*
 * Mirrors the checked count on the scan-log screen: at zero the toggle reads select-all and delete
 * is disabled; any other count switches it to cancel-all and enables delete. Single selections are
 * ignored.
 */
package com.jalnerel.mobilecare.activity;

import com.jalnerel.mobilecare.helper.SelectionListener;

class SelectAllStateListener implements SelectionListener
{
	final ScanLogActivity activity;

	SelectAllStateListener(ScanLogActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedCountChanged(int selectedCount) {
		if (selectedCount == 0) {
			activity.selectAllButton.setText(activity
				.getLocalizedString("select_all_item_str"));
			activity.deleteButton.setEnabled(false);
		}
		else {
			activity.selectAllButton.setText(activity
				.getLocalizedString("cancel_all_item_str"));
			activity.deleteButton.setEnabled(true);
		}
	}

	@Override
	public void onSingleSelected(int position) {}
}
