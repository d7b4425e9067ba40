/*
 * Builds the scan categories off the main thread. It records big files ("big_file_enum") as
 * excluded from and parented under "Junkfiles". For each category name it adds the buildGroup
 * result, and inserts the big-file group right after the junk group. For example, ["Junkfiles",
 * "Cache"] yields junk, big file, cache. Unless the owner is destroyed, it creates the adapter if
 * needed and sends message 0 to animHandler.
 */
package com.jalnerel.mobilecare.privacy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

class ScanLoadTask extends Thread {
	final ScanListFragment owner;

	ScanLoadTask(ScanListFragment owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.excludedTypes = new HashMap<>();
		ArrayList<String> excluded = new ArrayList<>();
		excluded.add("big_file_enum");
		owner.excludedTypes.put("Junkfiles", excluded);
		owner.typeParents = new HashMap<>();
		owner.typeParents.put("big_file_enum", "Junkfiles");
		Iterator<String> i = owner.categoryNames.iterator();
		int selectedCount = 0;
		JunkCategory cat;

		while (i.hasNext()) {
			String c = i.next();
			if ("Junkfiles".equals(c)) {
				JunkCategory junkCat = owner.buildGroup(c);
				// A null group is still added, but only non-null groups add to the selected count.
				owner.groups.add(junkCat);
				if (junkCat != null) {
					selectedCount += junkCat.selectedCount;
				}

				cat = owner.buildGroup("big_file_enum");
				owner.groups.add(cat);

			} else {
				cat = owner.buildGroup(c);
				owner.groups.add(cat);
			}
			// cat is the last group built, so for "Junkfiles" the count added here is the big-file
			// group's; the junk group's was added above.
			if (cat != null) {
				selectedCount += cat.selectedCount;
			}

		}
		// The summed selectedCount is used only when totalSize is still 0.
		if (owner.totalSize == 0) {
			owner.totalSize = selectedCount;
		}
		if (!owner.isDestroyed()) {
			if (owner.adapter == null) {
				owner.adapter = new ScanExpandableAdapter(owner);
			}
			owner.animHandler.sendEmptyMessage(0);
		}
	}
}
