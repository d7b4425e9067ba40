/*
 * Holds promotion settings: two switch values as strings and a list of promotion entries. Each
 * entry has text, link, license, type, icon, tag and label strings, plus nested country data.
 * PromotionList and Country are inner, non-static classes, so each instance belongs to an
 * enclosing instance.
 */
package com.jalnerel.mobilecare.model;

import java.util.ArrayList;

public class PromotionInfo {
	
	public String facebook_ad_switch;
	
	public String weekly_report_switch;

	public ArrayList<PromotionList> config_list;

	public class PromotionList {
		public String description;
		public String url;
		public String license;
		public String license_2;
		public String type;
		public String icon_url;
		public String tag;
		public String label;
		public Country country;

		class Country {
			public String content;
			public String show_type;
		}
	}
}
