package com.jalnerel.mobilecare.model;

import android.graphics.drawable.Drawable;

/**
 * One recommended app as the recommendation and promotion configs list it. icon is the loaded
 * image, fileName the name it is cached under.
 */
public class AppRecommendInfo {
	public String label;
	public String description;
	public String content;
	public String url;
	public String icon_url;
	public String fileName;
	public String category;
	public String local;
	public String license;
	public String license_2;
	public String show_type;
	public int type;
	public int starLevel;
	public Drawable icon;
}
