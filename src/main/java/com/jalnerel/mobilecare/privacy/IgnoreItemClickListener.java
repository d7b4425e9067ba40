/*
 * Ignore action for one item: passes it to owner.onItemDeleted and dismisses the action dialog,
 * without touching the adapter's lists here.
 */
package com.jalnerel.mobilecare.privacy;

import android.view.View;

class IgnoreItemClickListener implements View.OnClickListener {
	final ScanListFragment owner;
	final JunkItem junkItem;
	IgnoreItemClickListener(ScanListFragment owner, JunkItem junkItem) {
		super();
		this.owner = owner;
		this.junkItem = junkItem;
	}

	@Override
	public void onClick(View v) {
		owner.onItemDeleted(junkItem);
		owner.actionDialog.dismiss();
	}
}
