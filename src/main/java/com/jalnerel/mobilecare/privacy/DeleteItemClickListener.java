/*
 * Deletes one junk item. It notifies the owner, then scans every group and removes entries equal
 * to the item. Each removal decrements that group's count, subtracts the size from scannedSize
 * when the item is selected, refreshes the adapter and dismisses the action dialog.
 */
package com.jalnerel.mobilecare.privacy;

import android.view.View;

import java.util.Iterator;
import java.util.List;

class DeleteItemClickListener implements View.OnClickListener {
	final ScanListFragment owner;
	final JunkItem junkItem;

	DeleteItemClickListener(ScanListFragment owner, JunkItem junkItem) {
		super();
		this.owner = owner;
		this.junkItem = junkItem;
	}

	@Override
	public void onClick(View v) {
		owner.onItemClicked(junkItem);
		int count = owner.adapter.groups.size();
		for (int i = 0; i < count; i++) {
			List<JunkItem> list = owner.adapter.children.get(i);
			JunkItem group = owner.adapter.groups.get(i);
			Iterator<JunkItem> iter = list.iterator();
			while (iter.hasNext()) {
				JunkItem jItem = iter.next();
				if (jItem.equals(junkItem)) {
					iter.remove();
					group.count--;
					if (junkItem.selected) {
						owner.scannedSize -= jItem.size;
					}
					owner.adapter.notifyDataSetChanged();
					owner.adapter.updateSelectedText();
					owner.actionDialog.dismiss();
					// Leaves only this group's loop, so later groups are still searched.
					break;
				}
			}
		}
	}
}
