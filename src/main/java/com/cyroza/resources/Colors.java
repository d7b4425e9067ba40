/*
 * Color constants held as plain ints. Twenty-three of them fill 0x7f070000 through 0x7f070016 with
 * no gaps, and btn_color_selector stands apart at 0x7f070085. As compile-time constants they can
 * serve as switch case labels, which compile only while the values stay distinct.
 */
package com.cyroza.resources;

public final class Colors {
	public static final int avl_white         = 0x7f070000;
	public static final int avl_green         = 0x7f070001;
	
	public static final int avl_risky_color         = 0x7f070002;
	public static final int avl_black_color         = 0x7f070003;
	public static final int avl_system_app_color    = 0x7f070004;
	public static final int avl_description_color  = 0x7f070005;
	
	public static final int avl_result_title_risky_color     = 0x7f070006;
	public static final int avl_result_title_black_color     = 0x7f070007;
	
	public static final int list_item_bg_color     = 0x7f070008;
	public static final int listview_item_bg_pressed = 0x7f070009;
	
	public static final int app_background         = 0x7f07000a;
	public static final int gray         = 0x7f07000b;
	public static final int bright       = 0x7f07000c;
	public static final int list_item_divider_line_color = 0x7f07000d;
	
	public static final int button_bg_green_color = 0x7f07000e;
	public static final int dialog_style_red      = 0x7f07000f;
	public static final int dialog_style_blue     = 0x7f070010;
	public static final int deep_gray_dark        = 0x7f070011;
	public static final int bright_transparency   = 0x7f070012;
	public static final int dialog_btn_normal     = 0x7f070013;
	public static final int dialog_btn_press      = 0x7f070014;
	public static final int list_item_desc_text_color  = 0x7f070015;
	public static final int touming              = 0x7f070016;
	
	/**
	 * This value lies far past the run that ends at touming (0x7f070016). New colors numbered
	 * upward from 0x7f070017 stay clear of it until they reach 0x7f070085.
	 */
	public static final int btn_color_selector = 0x7f070085;
}
