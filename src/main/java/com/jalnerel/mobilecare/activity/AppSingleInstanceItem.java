/*
 * Holds one row of the single-instance app selector: icon and title, which may be filled later
 * from the scan item, a checked flag that starts false, and a key used as the row's tag.
 */
package com.jalnerel.mobilecare.activity;

import android.graphics.drawable.Drawable;

import com.jalnerel.mobilecare.model.ScanItem;

class AppSingleInstanceItem {
	final AppSelectorSingleInstanceModeActivity activity;
	public Drawable icon;
	public String title;
	// item选择状态
	public boolean checked;
	// 该项目的扫描项
	public ScanItem scanItem;
	// 用作列表项视图的Tag
	public String key;
	
	AppSingleInstanceItem(AppSelectorSingleInstanceModeActivity activity) {
		this.activity = activity;
		checked = false;
	}
}
