package com.jalnerel.mobilecare.activity;

import android.app.Activity;
import android.graphics.drawable.Drawable;

import com.jalnerel.mobilecare.model.ScanItem;

/**
 * Row of the app selector (and of the game app delete list). The icon and title may start null and be filled later from scanItem.
 */
class AppItem {
	final Activity activity;
	public Drawable icon;
	public String title;
	// item选择状态
	public boolean checked;
	// 该项目的扫描项
	public ScanItem scanItem;
	// 用作列表项视图的Tag
	public String packageName;
	
	AppItem(Activity activity) {
		this.activity = activity;
		checked = false;
	}
}
