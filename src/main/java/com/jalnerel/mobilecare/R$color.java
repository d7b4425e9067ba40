/*
 * Lists the integer IDs of the app's color resources under type byte 0x07, for lookup through
 * Resources.getColor or for any API that accepts a color resource ID rather than an ARGB value.
 * These IDs are resource handles, not colors. Both are plain ints, so passing one where a packed
 * color is expected draws the wrong color without raising an error.
 */
package com.jalnerel.mobilecare;

/**
 * Java copies these compile-time constants into every class that reads them, so the values must
 * match the packaged resource table, and callers must be rebuilt after any ID changes.
 */
public final class R$color {
    /**
     * Fields are in name order while IDs are not: ad_image_bg is index 0x81, and avl_white, far
     * below, holds index 0x00.
     */
    public static final int ad_image_bg=0x7f070081;
    public static final int antitheft_list_color=0x7f07006e;
    public static final int antivirus_scan_btn_color=0x7f070055;
    public static final int antivirus_scan_btn_divider_line_color=0x7f070056;
    public static final int antivirus_scan_btn_touch_color=0x7f07005f;
    public static final int app_background=0x7f07000a;
    public static final int app_product_0_bg=0x7f070082;
    public static final int app_product_1_text_color=0x7f070084;
    public static final int app_product_arrow_bg=0x7f070083;
    public static final int apple_green=0x7f070034;
    public static final int avl_black_color=0x7f070003;
    public static final int avl_blue=0x7f07003d;
    public static final int avl_description_color=0x7f070005;
    public static final int avl_green=0x7f070001;
    public static final int avl_red=0x7f07003c;
    public static final int avl_result_title_black_color=0x7f070007;
    public static final int avl_result_title_risky_color=0x7f070006;
    public static final int avl_risky_color=0x7f070002;
    public static final int avl_system_app_color=0x7f070004;
    public static final int avl_white=0x7f070000;
    public static final int bar_dark=0x7f070037;
    public static final int battery_usage_gray=0x7f07006a;
    public static final int blue_2=0x7f070046;
    public static final int bottom_button_background=0x7f070057;
    public static final int bottom_button_install=0x7f070070;
    public static final int bottom_button_uninstall=0x7f07006f;
    public static final int bottom_top_line_background=0x7f070058;
    public static final int bright=0x7f07000c;
    public static final int bright_transparency=0x7f070012;
    /**
     * btn_color_selector, btn_text_selector and button_text_selector take the consecutive indices
     * 0x85 to 0x87. The other names ending in selector, common_signin_btn_text_dark and _light,
     * and the two wallet text entries fill the rest of the top of the range, up to 0x8f.
     */
    public static final int btn_color_selector=0x7f070085;
    public static final int btn_text_selector=0x7f070086;
    public static final int button_bg_dark_color=0x7f070053;
    public static final int button_bg_green_color=0x7f07000e;
    public static final int button_text_selector=0x7f070087;
    public static final int cherry_red=0x7f070035;
    public static final int circle_page_indicator_bg=0x7f070075;
    public static final int circle_progress_dark_blue=0x7f07003e;
    public static final int circle_progress_ligth_blue=0x7f07003f;
    public static final int common_action_bar_splitter=0x7f070020;
    /**
     * The nine common_signin_btn_ fields, from dark_text_default to default_background, fill
     * indices 0x17 to 0x1f. In each text group pressed is numbered before disabled: for example,
     * dark pressed is 0x18 and dark disabled is 0x19.
     */
    public static final int common_signin_btn_dark_text_default=0x7f070017;
    public static final int common_signin_btn_dark_text_disabled=0x7f070019;
    public static final int common_signin_btn_dark_text_focused=0x7f07001a;
    public static final int common_signin_btn_dark_text_pressed=0x7f070018;
    public static final int common_signin_btn_default_background=0x7f07001f;
    public static final int common_signin_btn_light_text_default=0x7f07001b;
    public static final int common_signin_btn_light_text_disabled=0x7f07001d;
    public static final int common_signin_btn_light_text_focused=0x7f07001e;
    public static final int common_signin_btn_light_text_pressed=0x7f07001c;
    public static final int common_signin_btn_text_dark=0x7f070088;
    public static final int common_signin_btn_text_light=0x7f070089;
    public static final int croci=0x7f070051;
    public static final int cyan=0x7f070031;
    public static final int deep_blue=0x7f070033;
    public static final int deep_blue_dark=0x7f07002e;
    public static final int deep_blue_light=0x7f07002f;
    public static final int deep_gray_dark=0x7f070011;
    public static final int deep_gray_light=0x7f07004b;
    public static final int deep_gray_neutral=0x7f070030;
    public static final int dialog_btn_normal=0x7f070013;
    public static final int dialog_btn_press=0x7f070014;
    public static final int dialog_style_blue=0x7f070010;
    /**
     * dialog_style_red at 0x0f is numbered just before dialog_style_blue at 0x10, the reverse of
     * their name order.
     */
    public static final int dialog_style_red=0x7f07000f;
    public static final int edit_text_color=0x7f07006d;
    public static final int edit_text_hint_color=0x7f07006c;
    public static final int feedback_color=0x7f070047;
    public static final int feedback_color_2=0x7f070048;
    public static final int feedback_request_item_text_selector=0x7f07008a;
    public static final int gray=0x7f07000b;
    public static final int green=0x7f070049;
    public static final int green1=0x7f07004a;
    public static final int input_hint_text_color=0x7f070067;
    public static final int language_update_btn_color=0x7f07007d;
    public static final int list_divider_text_color=0x7f070052;
    public static final int list_item_bg_color=0x7f070008;
    public static final int list_item_desc_text_color=0x7f070015;
    public static final int list_item_divider_line_color=0x7f07000d;
    public static final int listview_item_bg_pressed=0x7f070009;
    public static final int loading_bg_color=0x7f070076;
    public static final int main_booster_touch_color=0x7f07005e;
    public static final int main_page_warning_color=0x7f070080;
    public static final int no_content_text_color=0x7f070073;
    public static final int pap_blue_top_scan_fg=0x7f070043;
    public static final int pap_red=0x7f070042;
    public static final int pap_translucence=0x7f070045;
    public static final int pap_translucence_top_scan_bg=0x7f070044;
    public static final int payment_des_gray=0x7f07006b;
    public static final int payment_guard_stop_btn_touch_color=0x7f070061;
    public static final int pl_pwd_num_btn_touch_color=0x7f070062;
    public static final int pl_pwd_ok_btn_touch_color=0x7f070063;
    public static final int preference_textview_selector=0x7f07008b;
    public static final int privacy_forget_text_selector=0x7f07008c;
    public static final int progress_bar_color=0x7f070074;
    public static final int promotion_button_green_bg=0x7f070077;
    public static final int purchase_deep_gray=0x7f070041;
    public static final int purchase_light_gray=0x7f070040;
    public static final int red=0x7f070038;
    public static final int scan_background_color=0x7f070068;
    public static final int scan_bg=0x7f070079;
    public static final int scan_progress_blue_color=0x7f070069;
    public static final int scan_progress_bg=0x7f070078;
    public static final int security_item_touch_color=0x7f070060;
    /**
     * The four security_status_ IDs run risky 0x4d, trouble 0x4e, safe 0x4f and perfect 0x50, so
     * their numeric order differs from their name order.
     */
    public static final int security_status_perfect=0x7f070050;
    public static final int security_status_risky=0x7f07004d;
    public static final int security_status_safe=0x7f07004f;
    public static final int security_status_trouble=0x7f07004e;
    public static final int setting_parent_bg_color=0x7f07007f;
    public static final int sky_blue_light=0x7f070032;
    public static final int slide_divider_color=0x7f070059;
    public static final int slide_menu_account_touch_color=0x7f070064;
    public static final int slide_menu_account_type_other_bg=0x7f070071;
    public static final int slide_menu_account_type_other_bg_press=0x7f070072;
    public static final int slide_menu_entercode_touch_color=0x7f070066;
    public static final int slide_menu_item_touch_color=0x7f070065;
    public static final int survey_textview_selector=0x7f07008d;
    public static final int tab_background_pressed=0x7f07004c;
    public static final int toggle_status_enable_text_color=0x7f070054;
    public static final int touming=0x7f070016;
    public static final int translucence=0x7f07003b;
    public static final int transparent_background=0x7f070036;
    /**
     * The thirteen wallet_ fields in this block occupy 0x21 to 0x2d. The two wallet text entries
     * further down sit apart, at 0x8e and 0x8f.
     */
    public static final int wallet_bright_foreground_disabled_holo_light=0x7f070026;
    public static final int wallet_bright_foreground_holo_dark=0x7f070021;
    public static final int wallet_bright_foreground_holo_light=0x7f070027;
    public static final int wallet_dim_foreground_disabled_holo_dark=0x7f070023;
    public static final int wallet_dim_foreground_holo_dark=0x7f070022;
    public static final int wallet_dim_foreground_inverse_disabled_holo_dark=0x7f070025;
    public static final int wallet_dim_foreground_inverse_holo_dark=0x7f070024;
    public static final int wallet_highlighted_text_holo_dark=0x7f07002b;
    public static final int wallet_highlighted_text_holo_light=0x7f07002a;
    public static final int wallet_hint_foreground_holo_dark=0x7f070029;
    public static final int wallet_hint_foreground_holo_light=0x7f070028;
    public static final int wallet_holo_blue_light=0x7f07002c;
    public static final int wallet_link_text_light=0x7f07002d;
    public static final int wallet_primary_text_holo_light=0x7f07008e;
    public static final int wallet_secondary_text_holo_dark=0x7f07008f;
    /**
     * The four weekly_report_ colors blue, green, pink and yellow take the consecutive indices
     * 0x5a to 0x5d, while weekly_report_bottom_item_bg is separate at 0x7e.
     */
    public static final int weekly_report_blue=0x7f07005a;
    public static final int weekly_report_bottom_item_bg=0x7f07007e;
    public static final int weekly_report_green=0x7f07005b;
    public static final int weekly_report_pink=0x7f07005c;
    public static final int weekly_report_yellow=0x7f07005d;
    public static final int white_1=0x7f070039;
    /**
     * The three widget_progress_ IDs run green 0x7a, yellow 0x7b and bg 0x7c, so bg is last
     * numerically though first by name.
     */
    public static final int widget_progress_bg=0x7f07007c;
    public static final int widget_progress_green=0x7f07007a;
    public static final int widget_progress_yellow=0x7f07007b;
    public static final int yellow=0x7f07003a;
}
