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

	/**
	 * An app of the recommendation list config: type 1, an app whose url the list opens.
	 */
	public AppRecommendInfo(ApplistConfigInfo.ConfigAppInfo app) {
		label = app.label;
		description = app.description;
		url = app.url;
		icon_url = app.icon_url;
		category = app.category;
		local = app.local;
		starLevel = app.star_level;
		type = 1;
	}

	/**
	 * An entry of the promotion config; its tag is the kind of row ("ads", "modules", ...).
	 */
	public AppRecommendInfo(PromotionInfo.PromotionList item) {
		label = item.label;
		description = item.description;
		url = item.url;
		icon_url = item.icon_url;
		category = item.tag;
		local = item.tag;
		license = item.license;
		license_2 = item.license_2;
		type = item.type == null || item.type.length() == 0 ? 0 : Integer.parseInt(item.type.trim());
		if (item.country != null) {
			content = item.country.content;
			show_type = item.country.show_type;
		}
	}
}
