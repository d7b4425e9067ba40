/*
 * One row of the scan list, carrying its display data and source ScanItem. Items start selected,
 * with an empty description and zero size and count.
 */
package com.jalnerel.mobilecare.privacy;

import android.graphics.drawable.Drawable;

import com.jalnerel.mobilecare.model.ScanItem;

class JunkItem {
	final ScanListFragment owner;
	String name;
	String path;
	String description;
	long size;
	long count;
	Drawable icon;
	boolean selected;
	ScanItem scanItem;

	JunkItem(ScanListFragment owner) {
		super();
		this.owner = owner;
		this.description = "";
		this.size = 0;
		this.count = 0;
		this.selected = true;
	}
}
