/*
 * Mutable totals for one scan category. The sizes and counts start at zero and the group list
 * starts empty. buildGroup returns these, and ScanLoadTask sums their selectedCount.
 */
package com.jalnerel.mobilecare.privacy;

import com.jalnerel.mobilecare.model.ScanItem;

import java.util.ArrayList;
import java.util.List;

class JunkCategory {
	final ScanListFragment owner;
	public String name;
	public long totalSize;
	public long selectedSize;
	public long itemCount;
	public long selectedCount;
	ArrayList<List<ScanItem>> groups;

	JunkCategory(ScanListFragment owner) {
		super();
		this.owner = owner;
		this.totalSize = 0;
		this.selectedSize = 0;
		this.itemCount = 0;
		this.selectedCount = 0;
		groups = new ArrayList<List<ScanItem>>();
	}
}
