/*
 * Provides integer IDs under type byte 0x0c for the app's dimension resources, which callers turn
 * into sizes at run time. Resources.getDimensionPixelSize rounds the value to whole pixels, while
 * getDimension keeps the fraction. The same ID can therefore yield slightly different sizes
 * depending on which call reads it.
 */
package com.jalnerel.mobilecare;

/**
 * Each field is a compile-time constant that Java copies into the classes that use it, so an ID
 * can change only together with the packaged resources and a rebuild of its callers.
 */
public final class R$dimen {
    /**
     * Name order and ID order differ: appmanger_list_appicon_height is index 0x0c, while
     * top_bar_height, declared near the end, is 0x00.
     */
    public static final int appmanger_list_appicon_height=0x7f0c000c;
    public static final int battery_margin_top=0x7f0c005c;
    public static final int bottom_one_button_height=0x7f0c0035;
    public static final int bottom_one_button_width=0x7f0c0034;
    public static final int button_height=0x7f0c0001;
    public static final int button_layout_height=0x7f0c002a;
    public static final int checkbox_button_padding_size=0x7f0c001a;
    public static final int circle_indicator_radius=0x7f0c001d;
    public static final int circle_indicator_stroke_width=0x7f0c001c;
    public static final int clean_group_item_height=0x7f0c002e;
    public static final int clean_result_head_height=0x7f0c001f;
    public static final int content_marginHorizontalMedium=0x7f0c0011;
    public static final int content_marginHorizontalSmall=0x7f0c0012;
    public static final int content_marginHorizontalSmallest=0x7f0c0013;
    public static final int dialog_item_margin_size=0x7f0c001b;
    /**
     * dp_1, dp_4 and dp_11 get 0x31, 0x32 and 0x33, so the number in each name does not track its
     * index. dp_11 is declared before dp_4 only because the names sort as text.
     */
    public static final int dp_1=0x7f0c0031;
    public static final int dp_11=0x7f0c0033;
    public static final int dp_4=0x7f0c0032;
    public static final int fab_scroll_threshold=0x7f0c002f;
    public static final int font_medium=0x7f0c0014;
    public static final int function_list_height=0x7f0c000b;
    public static final int gamebox_list_appicon=0x7f0c0015;
    public static final int guide_margin=0x7f0c005d;
    public static final int indicator_text_padding=0x7f0c000e;
    public static final int indicator_text_size=0x7f0c000d;
    public static final int lan_update_btn_height=0x7f0c0052;
    public static final int layout_bottom_height=0x7f0c0017;
    /**
     * The six ldrawer_ fields fill 0x20 to 0x25, with drawableSize at 0x20 and middleBarArrowSize
     * at 0x25.
     */
    public static final int ldrawer_barSize=0x7f0c0021;
    public static final int ldrawer_drawableSize=0x7f0c0020;
    public static final int ldrawer_gapBetweenBars=0x7f0c0024;
    public static final int ldrawer_middleBarArrowSize=0x7f0c0025;
    public static final int ldrawer_thickness=0x7f0c0023;
    public static final int ldrawer_topBottomBarArrowSize=0x7f0c0022;
    /**
     * The list_item_ fields are not contiguous. Their indices are spread from 0x02,
     * list_item_padding_left, to 0x29, list_item_category_height, and other dimensions fall
     * between them.
     */
    public static final int list_item_bottom_line_margin_top=0x7f0c0028;
    public static final int list_item_category_height=0x7f0c0029;
    public static final int list_item_height=0x7f0c000a;
    public static final int list_item_include_line_height=0x7f0c0026;
    public static final int list_item_label_des_margin_top=0x7f0c0027;
    public static final int list_item_label_margin_left=0x7f0c0004;
    public static final int list_item_left_icon_height=0x7f0c0008;
    public static final int list_item_left_icon_margin_right=0x7f0c0009;
    public static final int list_item_left_icon_width=0x7f0c0007;
    public static final int list_item_padding_left=0x7f0c0002;
    public static final int list_item_padding_right=0x7f0c0005;
    public static final int list_view_item_padding_size=0x7f0c0019;
    public static final int list_view_text_font_size=0x7f0c0010;
    public static final int list_view_title_font_size=0x7f0c000f;
    public static final int loading_default_stroke_width=0x7f0c0030;
    public static final int main_activity_deep_scan_margin_top=0x7f0c0050;
    public static final int main_activity_item_text_margin_top=0x7f0c003d;
    public static final int main_activity_item_text_size=0x7f0c003e;
    public static final int main_activity_item_text_size_1=0x7f0c004c;
    public static final int main_activity_item_text_size_2=0x7f0c004d;
    public static final int main_activity_scan_warning_text_size_1=0x7f0c004e;
    public static final int main_activity_scan_warning_text_size_2=0x7f0c004f;
    public static final int password_text_size=0x7f0c004b;
    public static final int popup_vertical_offset=0x7f0c0016;
    public static final int preference_item_height=0x7f0c001e;
    /**
     * The six privacy_pwd_ fields take 0x45 to 0x4a, starting with top_layout_padding_top and
     * ending with input_content_height. password_text_size follows directly at 0x4b.
     */
    public static final int privacy_pwd_input_content_height=0x7f0c004a;
    public static final int privacy_pwd_input_height=0x7f0c0049;
    public static final int privacy_pwd_top_layout_padding_bottom=0x7f0c0046;
    public static final int privacy_pwd_top_layout_padding_top=0x7f0c0045;
    public static final int privacy_pwd_top_layout_tips_margin_top=0x7f0c0048;
    public static final int privacy_pwd_top_layout_title_size=0x7f0c0047;
    public static final int promotion_custom_button_height=0x7f0c0039;
    public static final int promotion_custom_button_width=0x7f0c0038;
    public static final int promotion_custom_item_height=0x7f0c0037;
    /**
     * promotion_text_title holds 0x60, the highest index in this class, and it sits apart from the
     * other promotion_ fields at 0x37 to 0x39.
     */
    public static final int promotion_text_title=0x7f0c0060;
    public static final int radio_button_padding_left=0x7f0c0018;
    public static final int scan_item_height=0x7f0c002c;
    public static final int scan_progress_text_height=0x7f0c002d;
    public static final int security_antitheft_item_text_size=0x7f0c0051;
    /**
     * Six security_zone_ fields run from status_text_margin_bottom 0x3f to item_text_size 0x44,
     * while security_zone_top_height sits apart at 0x36.
     */
    public static final int security_zone_fix_btn_text_size=0x7f0c0041;
    public static final int security_zone_item_icon_margin=0x7f0c0043;
    public static final int security_zone_item_text_size=0x7f0c0044;
    public static final int security_zone_status_text_margin_bottom=0x7f0c003f;
    public static final int security_zone_status_text_size=0x7f0c0040;
    public static final int security_zone_tips_text_size=0x7f0c0042;
    public static final int security_zone_top_height=0x7f0c0036;
    /**
     * The nine shotcut_ fields fill 0x53 to 0x5b. The result_ entries come first, from
     * result_width 0x53, and the button entries end the run with shotcut_button_textsize at 0x5b.
     */
    public static final int shotcut_button_bgheight=0x7f0c005a;
    public static final int shotcut_button_height=0x7f0c0059;
    public static final int shotcut_button_textsize=0x7f0c005b;
    public static final int shotcut_button_width=0x7f0c0058;
    public static final int shotcut_icon_height=0x7f0c0056;
    public static final int shotcut_result_button=0x7f0c0057;
    public static final int shotcut_result_tips=0x7f0c0055;
    public static final int shotcut_result_title=0x7f0c0054;
    public static final int shotcut_result_width=0x7f0c0053;
    public static final int top_bar_font_size=0x7f0c0006;
    public static final int top_bar_height=0x7f0c0000;
    public static final int top_bar_left_icon_margin_left=0x7f0c002b;
    public static final int top_bar_left_title_margin_left=0x7f0c0003;
    /**
     * Three weekly_report_ sizes, title, suffix and shape, take 0x3a to 0x3c, while padding and
     * bottom_item_size come much later at 0x5e and 0x5f.
     */
    public static final int weekly_report_bottom_item_size=0x7f0c005f;
    public static final int weekly_report_padding=0x7f0c005e;
    public static final int weekly_report_shape_size=0x7f0c003c;
    public static final int weekly_report_suffix_size=0x7f0c003b;
    public static final int weekly_report_title_size=0x7f0c003a;
}
