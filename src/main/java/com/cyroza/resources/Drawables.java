/*
 * Drawable constants fall into two value groups. Ten entries lie between 0x7f020127 and
 * 0x7f020226. Eighty-three entries together fill 0x7f02001c through 0x7f02006e with no gaps and no
 * repeats. Declaration order does not follow value order, so a free number has to be found by
 * checking values, not by reading the last line. The 0x7f02 upper half is used by no other class
 * in this package.
 */
package com.cyroza.resources;

public final class Drawables {
	//默认button
	public static final int defaultbutton         = 0x7f020127;
	public static final int installbutton         = 0x7f020184;
	public static final int titlelogo             = 0x7f020226;
	//列表点击效果
	public static final int listview_item_selector = 0x7f02018e;
	//加载loding
	public static final int loading                = 0x7f02018f;
	/**
	 * The dialog shapes and the selector take 0x7f02012d, 0x7f020130 and 0x7f020132, and the blue
	 * top shape comes at 0x7f020134. The values between them, 0x7f02012e, 0x7f02012f, 0x7f020131
	 * and 0x7f020133, are unused in this class.
	 */
	public static final int dialog_bottom_shape    = 0x7f02012d;
	public static final int dialog_btn_selector    = 0x7f020130;
	public static final int dialog_shape           = 0x7f020132;
	//dialog弹窗title蓝的样式
	public static final int dialog_top_shape_blue  = 0x7f020134;
	//跳转
	public static final int jump                   = 0x7f020188;
	
	
	
	/**
	 * The whitelist mark is declared first but holds 0x7f02006e, the top of the low group.
	 */
	public static final int avl_whitelist_mark   = 0x7f02006e;
	public static final int avl_black_list_icon  = 0x7f020020;
	public static final int avl_dialog_box_bg    = 0x7f02003d;
	public static final int avl_dialog_box_bg_01 = 0x7f02003e;
	
	/**
	 * Normal and pressed states take adjacent values with normal first: 0x7f020055 and 0x7f020056
	 * here. The back, clear, deepscan, rescan, others, info and confirm pairs further down follow
	 * the same order.
	 */
	public static final int avl_main_menu_btn_normal = 0x7f020055;
	public static final int avl_main_menu_btn_pressed= 0x7f020056;
	
	public static final int avl_fengexian            = 0x7f020045;
	/**
	 * Each red resolve icon is one below its yellow partner: others 0x7f02005d/0x7f02005e, pay
	 * 0x7f02005f/0x7f020060 and privacy 0x7f020061/0x7f020062.
	 */
	public static final int avl_resolve_others_icon_yellow = 0x7f02005e;
	public static final int avl_resolve_others_icon_red    = 0x7f02005d;
	public static final int avl_resolve_pay_icon_yellow    = 0x7f020060;
	public static final int avl_resolve_pay_icon_red       = 0x7f02005f;
	public static final int avl_resolve_privacy_icon_yellow= 0x7f020062;
	public static final int avl_resolve_privacy_icon_red   = 0x7f020061;
	public static final int avl_resolve_item               = 0x7f02005b;
	public static final int avl_resolve_item_btn           = 0x7f02005c;

	
	/**
	 * From here to avl_uninstall_icon the values rise in declaration order from 0x7f02001c to
	 * 0x7f02006b. The numbers this run skips, such as 0x7f020020 or 0x7f020045, are held by
	 * constants declared above or below it.
	 */
	public static final int avl_arrow_right           = 0x7f02001c;
	public static final int avl_back_normal           = 0x7f02001d;
	public static final int avl_back_pressed          = 0x7f02001e;
	public static final int avl_bg_1                  = 0x7f02001f;
	public static final int avl_blockup_icon          = 0x7f020021;
	public static final int avl_btn_back              = 0x7f020022;
	public static final int avl_btn_clear             = 0x7f020023;
	public static final int avl_btn_clear_normal             = 0x7f020024;
	public static final int avl_btn_clear_pressed             = 0x7f020025;
	public static final int avl_btn_close             = 0x7f020026;
	public static final int avl_btn_confim             = 0x7f020027;
	public static final int avl_btn_deepscan             = 0x7f020028;
	public static final int avl_btn_deepscan_normal             = 0x7f020029;
	public static final int avl_btn_deepscan_pressed             = 0x7f02002a;
	public static final int avl_btn_feedback_noselected             = 0x7f02002b;
	public static final int avl_btn_feedback_selected             = 0x7f02002c;
	public static final int avl_btn_info             = 0x7f02002d;
	public static final int avl_btn_more             = 0x7f02002e;
	public static final int avl_btn_others_normal             = 0x7f02002f;
	public static final int avl_btn_others_pressed             = 0x7f020030;
	public static final int avl_btn_popup             = 0x7f020031;
	public static final int avl_btn_rescan             = 0x7f020032;
	public static final int avl_btn_rescan_normal             = 0x7f020033;
	public static final int avl_btn_rescan_pressed             = 0x7f020034;
	public static final int avl_button_confirm_normal             = 0x7f020035;
	public static final int avl_button_confirm_pressed             = 0x7f020036;
	public static final int avl_button_pressed             = 0x7f020037;
	public static final int avl_check_box             = 0x7f020038;
	public static final int avl_custom_tab_indicator_malware_unselected             = 0x7f020039;
	public static final int avl_custom_tab_indicator_risky_unselected             = 0x7f02003a;
	/**
	 * avl_danger_bg (0x7f02003c) and avl_damage_icon (0x7f02003b) are separate constants one
	 * apart. Both are plain ints, so the compiler cannot catch one being passed where the other is
	 * meant.
	 */
	public static final int avl_danger_bg             = 0x7f02003c;
	public static final int avl_dialog_title_bg_malware             = 0x7f020041;
	public static final int avl_dialog_title_bg_warning             = 0x7f020042;
	public static final int avl_dialog_uninstall_icon             = 0x7f020043;
	public static final int avl_false_icon             = 0x7f020044;
	public static final int avl_home_expanding_bg             = 0x7f020046;
	public static final int avl_home_expanding_button_normal             = 0x7f020047;
	public static final int avl_home_expanding_button_pressed             = 0x7f020048;
	public static final int avl_ignore_icon             = 0x7f02004e;
	public static final int avl_info_normal             = 0x7f02004f;
	public static final int avl_info_pressed             = 0x7f020050;
	public static final int avl_inputbox_title             = 0x7f020051;
	/**
	 * avl_loading (0x7f020052) and loading (0x7f02018f) are unrelated values. loading also shares
	 * its simple name with ViewIds.loading, so using static imports of both classes makes an
	 * unqualified loading ambiguous and it will not compile.
	 */
	public static final int avl_loading             = 0x7f020052;
	public static final int avl_lv_divider             = 0x7f020054;
	public static final int avl_page_no_data             = 0x7f020057;
	public static final int avl_pro_rotate             = 0x7f020058;
	public static final int avl_progressbar             = 0x7f020059;
	public static final int avl_resolve_btn_press             = 0x7f02005a;
	public static final int avl_result_button_normal1             = 0x7f020063;
	public static final int avl_risky_app_icon             = 0x7f020064;
	public static final int avl_sdcard_app             = 0x7f020067;
	public static final int avl_table_dialog_box_title             = 0x7f020068;
	public static final int avl_title_bg             = 0x7f020069;
	public static final int avl_unignore_icon             = 0x7f02006a;
	public static final int avl_uninstall_icon             = 0x7f02006b;
	
	/**
	 * The three status icons are declared in falling value order: safe 0x7f02004d, risky
	 * 0x7f02004c, malicious 0x7f02004b.
	 */
	public static final int avl_icon_safe             = 0x7f02004d;
	public static final int avl_icon_risky             = 0x7f02004c;
	public static final int avl_icon_malicious             = 0x7f02004b;
	
	/**
	 * These six fill holes left by the rising run: 0x7f020053, 0x7f02004a, 0x7f02003f, 0x7f020040,
	 * 0x7f020049 and 0x7f020066.
	 */
	public static final int avl_logo_1             = 0x7f020053;
	public static final int avl_ic_notify             = 0x7f02004a;
	public static final int avl_dialog_btn_1_normal             = 0x7f02003f;
	public static final int avl_dialog_btn_1_pressed             = 0x7f020040;
	public static final int avl_ic_launcher             = 0x7f020049;
	public static final int avl_risky_list_icon             = 0x7f020066;
	//RiskyBg
	public static final int avl_risky_bg             = 0x7f020065;
	
	//危险
	public static final int avl_damage_icon             = 0x7f02003b;
	/**
	 * This line and the next take 0x7f02006c and 0x7f02006d, which completes the low group.
	 * 0x7f02006f, the first value above the group, is unused in this class.
	 */
	public static final int avl_update_progress       = 0x7f02006c;
	public static final int avl_white_bg              = 0x7f02006d;
	
}
