/*
 * One scan result item: text fields, an int type, and a Drawable icon besides its icon path.
 */
package com.jalnerel.mobilecare.model;

import android.graphics.drawable.Drawable;

public class ScanResultItemInfo {
	public String name;
	public String icon_path;
	public String desc;
	public String file_name;
	public String category;
	public String url;
	public Drawable icon;
	public int type;
	public String tag;
}
