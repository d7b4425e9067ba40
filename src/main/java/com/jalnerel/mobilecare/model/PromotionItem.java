/*
 * Plain holder for one promotion shown to the user: text and link strings, license strings, a
 * numeric type, a show type, small and big icon drawables, and an optional Campaign from the
 * imported ad SDK.
 */
package com.jalnerel.mobilecare.model;

import android.graphics.drawable.Drawable;

import com.mobvista.msdk.out.Campaign;

public class PromotionItem {
	
	public String name;
	public String content;
	public String desc;
	public String icon_path;
	public String tag;
	public String file_name;
	public String url;
	public String category;
	public String license;
	public String license_2;
	public int type;
	public String show_type;
	public Drawable smallIcon;
	public Drawable bigIcon;
	public Campaign mCampaign;
}
