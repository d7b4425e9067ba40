/*
 * Maps each layout resource name to the fixed int ID that Android uses to find that layout among
 * the app's packaged resources, so code can pass a named field instead of a literal number to a
 * layout-inflating API. The class holds only constants, with no methods, no mutable state and no
 * call order to respect. Values follow Android's 0xPPTTEEEE resource ID scheme and run without
 * gaps from 2130903040 to 2130903301, one per field in the order listed. Because every field is a
 * static final int with a literal value, Java treats it as a compile-time constant and copies the
 * number into each class that reads it.
 */
package com.jalnerel.mobilecare;

/**
 * Declared final with no instance members; Java still supplies an implicit public no-argument
 * constructor, but an instance would carry nothing, so fields are read through the class name. A
 * value only works when it matches the resource table packaged with the app: a number that table
 * lacks makes Android's Resources lookups throw Resources.NotFoundException, and a number that
 * names another entry quietly loads the wrong layout.
 */
public final class R$layout {
    /**
     * 2130903040 is 0x7F030000: the top byte 0x7F is the app's own package, the next byte 0x03 is
     * the resource type shared by every field in this class, and the low 16 bits are the entry
     * index, here 0. Each field below equals this base plus its position in the list, so the index
     * alone tells the fields apart.
     */
    public static final int about_layout = 2130903040;
    public static final int account_create_or_signin_layout = 2130903041;
    public static final int account_fragment_layout = 2130903042;
    public static final int account_info_des_layout = 2130903043;
    public static final int account_info_layout = 2130903044;
    public static final int account_manager_layout = 2130903045;
    public static final int account_other_signin_layout = 2130903046;
    public static final int account_signin_layout = 2130903047;
    public static final int add_num_popu_layout = 2130903048;
    /**
     * Worked example of the position rule: this is the tenth field, index 9, so its value is
     * 2130903040 + 9 = 2130903049, or 0x7F030009.
     */
    public static final int anti_harass_add_manually = 2130903049;
    public static final int anti_harass_black_white_list_adapter = 2130903050;
    public static final int anti_harass_common_view = 2130903051;
    public static final int anti_theft_func_item = 2130903052;
    public static final int anti_theft_function_layout = 2130903053;
    public static final int anti_theft_help_layout = 2130903054;
    public static final int anti_theft_layout = 2130903055;
    public static final int anti_theft_lock_layout = 2130903056;
    public static final int anti_theft_preference_layout = 2130903057;
    public static final int anti_virus_layout = 2130903058;
    public static final int anti_virus_scan_layout = 2130903059;
    public static final int antitheft_password_layout = 2130903060;
    /**
     * Index 21, 0x7F030015. The raw resource app_ficks in R$raw shares the base name but carries
     * type byte 0x06 (2131099650), so the two IDs differ and each refers only to its own resource
     * type.
     */
    public static final int app_ficks_layout = 2130903061;
    public static final int app_info = 2130903062;
    public static final int app_launch_ad_layout = 2130903063;
    public static final int app_manager_apk_item_layout = 2130903064;
    public static final int app_manager_apk_layout = 2130903065;
    public static final int app_manager_app_item_layout = 2130903066;
    public static final int app_manager_custom_header = 2130903067;
    public static final int app_manager_move_item_layout = 2130903068;
    public static final int app_manager_move_layout = 2130903069;
    public static final int app_manager_popu_item = 2130903070;
    public static final int app_manager_uninstall_layout = 2130903071;
    public static final int app_move_tip_layout = 2130903072;
    public static final int app_selector_item_layout = 2130903073;
    public static final int app_selector_layout = 2130903074;
    /**
     * From here through avl_whitelist_list the avl_ prefix groups 17 consecutive entries, indexes
     * 35 to 51 (0x7F030023 to 0x7F030033).
     */
    public static final int avl_describe_view = 2130903075;
    public static final int avl_detail_dialog = 2130903076;
    public static final int avl_misinformation_dialog = 2130903077;
    public static final int avl_newinstall_dialog = 2130903078;
    public static final int avl_notification = 2130903079;
    public static final int avl_popup_window = 2130903080;
    public static final int avl_resolve_btn = 2130903081;
    public static final int avl_riskyapp_result = 2130903082;
    public static final int avl_scan_restlu_fragment_item = 2130903083;
    public static final int avl_scan_restlu_item = 2130903084;
    public static final int avl_scan_result = 2130903085;
    public static final int avl_scan_result_listfragment = 2130903086;
    public static final int avl_title_bar = 2130903087;
    public static final int avl_update_dialog = 2130903088;
    public static final int avl_whitelist_fragment = 2130903089;
    public static final int avl_whitelist_item = 2130903090;
    public static final int avl_whitelist_list = 2130903091;
    public static final int bar_item_layout = 2130903092;
    public static final int base_dialog_activity_layout = 2130903093;
    public static final int base_tab_layout = 2130903094;
    public static final int battery_main_layout = 2130903095;
    public static final int battery_mode_edit_layout = 2130903096;
    public static final int battery_mode_list_layout = 2130903097;
    public static final int battery_mode_modify_layout = 2130903098;
    public static final int battery_modes_item_layout = 2130903099;
    public static final int battery_tip_layout = 2130903100;
    public static final int block_call_pop_layout = 2130903101;
    public static final int block_list_item = 2130903102;
    public static final int block_list_main_layout = 2130903103;
    public static final int block_mode_setting_layout = 2130903104;
    /**
     * Index 65, 0x7F030041. Field names need not end in _layout; booster, main and loading follow
     * the same base-plus-position rule as every other entry.
     */
    public static final int booster = 2130903105;
    public static final int booster_app = 2130903106;
    public static final int booster_shotcut_ad = 2130903107;
    public static final int bottom_btn_green_layout = 2130903108;
    public static final int bottom_btn_layout = 2130903109;
    public static final int bottom_button_button_imagebuttom_layout = 2130903110;
    public static final int bottom_button_imagebuttom_layout = 2130903111;
    /**
     * bottom_btn_layout (2130903109), bottom_button_layout (2130903112) and buttom_button_layout
     * (2130903118) are separate fields with separate IDs; since all three are valid identifiers,
     * choosing the wrong one still compiles and only shows up as a different layout at run time.
     */
    public static final int bottom_button_layout = 2130903112;
    public static final int bottom_multiple_btn_layout = 2130903113;
    public static final int browse_file_item_layout = 2130903114;
    public static final int browse_media_folder_item_layout = 2130903115;
    public static final int browse_media_item_layout = 2130903116;
    public static final int buttom_btn_select_layout = 2130903117;
    public static final int buttom_button_layout = 2130903118;
    public static final int charging_notification_layout = 2130903119;
    public static final int clean_result_child = 2130903120;
    public static final int clean_result_group = 2130903121;
    public static final int clean_result_layout = 2130903122;
    public static final int coder_progress_layout = 2130903123;
    public static final int customer_entry = 2130903124;
    public static final int db_updating = 2130903125;
    public static final int deep_killer_app_item_layout = 2130903126;
    public static final int dialog_blue_top_style_layout = 2130903127;
    public static final int drop_down_layout = 2130903128;
    public static final int faq_layout = 2130903129;
    public static final int fb_login_webview = 2130903130;
    public static final int feedback_add_image = 2130903131;
    public static final int feedback_layout = 2130903132;
    public static final int feedback_request_type_item_layout = 2130903133;
    public static final int feedback_request_type_popw = 2130903134;
    public static final int file_browse_layout = 2130903135;
    public static final int file_detail_layout = 2130903136;
    public static final int free_rock_dialog_layout = 2130903137;
    public static final int free_rock_loading_layout = 2130903138;
    public static final int free_rock_popup = 2130903139;
    public static final int free_rock_toast_layout = 2130903140;
    public static final int freerock_file_browse_layout = 2130903141;
    public static final int game_booster_item_layout = 2130903142;
    public static final int game_box_item_layout = 2130903143;
    public static final int gamebooster = 2130903144;
    public static final int gamebox_expand_ayout = 2130903145;
    public static final int gamebox_shorcut = 2130903146;
    /**
     * guid1_layout, guid2_layout and guid3_layout hold adjacent values 2130903147 to 2130903149,
     * indexes 107 to 109; that adjacency comes from their listed order alone, not from any link
     * between the fields.
     */
    public static final int guid1_layout = 2130903147;
    public static final int guid2_layout = 2130903148;
    public static final int guid3_layout = 2130903149;
    public static final int hibernate_toast_layout = 2130903150;
    public static final int ignore_details_layout = 2130903151;
    public static final int ignore_list_modes_layout = 2130903152;
    public static final int import_from_contacts_layout = 2130903153;
    public static final int import_item = 2130903154;
    public static final int import_list_base = 2130903155;
    public static final int invited_friends_by_contact_item = 2130903156;
    public static final int junk_file_detail_item_layout = 2130903157;
    public static final int junk_file_detail_layout = 2130903158;
    public static final int license_code_layout = 2130903159;
    public static final int list_category_item_layout = 2130903160;
    public static final int list_icon_item_layout = 2130903161;
    public static final int list_item_content_layout = 2130903162;
    public static final int list_item_layout = 2130903163;
    public static final int load_more = 2130903164;
    public static final int loading = 2130903165;
    public static final int locaction_result_item_layout = 2130903166;
    public static final int log_layout = 2130903167;
    public static final int log_list_item = 2130903168;
    /**
     * main is index 129, 0x7F030081; main_layout a few lines below is a separate field holding
     * 2130903174, so the two names are not interchangeable.
     */
    public static final int main = 2130903169;
    public static final int main_activity_fragment = 2130903170;
    public static final int main_activity_item_fragment = 2130903171;
    public static final int main_activity_item_layout = 2130903172;
    public static final int main_activity_scan_fragment = 2130903173;
    public static final int main_layout = 2130903174;
    public static final int main_notification_layout = 2130903175;
    public static final int main_scan_result_category = 2130903176;
    public static final int mask_layer = 2130903177;
    public static final int menu_item = 2130903178;
    public static final int menu_item_account = 2130903179;
    public static final int modify_password_layout = 2130903180;
    public static final int notification_custon_layout = 2130903181;
    public static final int notifition_apk_download_layout = 2130903182;
    public static final int notifition_progress_layout = 2130903183;
    public static final int old_privacy_locker_layout = 2130903184;
    /**
     * Being constant expressions, these fields can serve as case labels in a switch over a layout
     * ID; such labels are compiled into the caller, so a changed value here reaches that caller
     * only after it is compiled again.
     */
    public static final int pap_app_box_item_layout = 2130903185;
    public static final int pap_app_list_item_layout = 2130903186;
    public static final int pap_app_set_layout = 2130903187;
    public static final int pap_app_submit_layout = 2130903188;
    public static final int pap_scan_item_layout = 2130903189;
    public static final int password_layout = 2130903190;
    public static final int payment_guard_layout = 2130903191;
    public static final int payment_guard_scan_layout = 2130903192;
    public static final int payment_premium_content_icon = 2130903193;
    public static final int payment_premium_content_list = 2130903194;
    public static final int payment_premium_content_list_item = 2130903195;
    public static final int payment_premium_layout = 2130903196;
    public static final int power_consumption_item = 2130903197;
    public static final int power_consumption_layout = 2130903198;
    public static final int pre_installed_item = 2130903199;
    public static final int pre_installed_layout = 2130903200;
    /**
     * The preference_ run from here to preference_togglebutton_list_layout holds 17 fields,
     * indexes 161 to 177 (0x7F0300A1 to 0x7F0300B1).
     */
    public static final int preference_auto_scan_item = 2130903201;
    public static final int preference_auto_scan_layout = 2130903202;
    public static final int preference_battery_layout = 2130903203;
    public static final int preference_category_layout = 2130903204;
    public static final int preference_checkbox_layout = 2130903205;
    public static final int preference_expandable_togglebutton_layout = 2130903206;
    public static final int preference_game_layout = 2130903207;
    public static final int preference_image_layout = 2130903208;
    public static final int preference_list_layout = 2130903209;
    public static final int preference_main_layout = 2130903210;
    public static final int preference_privacy_locker_layout = 2130903211;
    public static final int preference_pro_toggle_layout = 2130903212;
    public static final int preference_scan_layout = 2130903213;
    public static final int preference_screen_layout = 2130903214;
    public static final int preference_text_layout = 2130903215;
    public static final int preference_togglebutton_layout = 2130903216;
    public static final int preference_togglebutton_list_layout = 2130903217;
    /**
     * Index 178, 0x7F0300B2; the run of names beginning with privacy or private continues to
     * private_locker_main at index 203, 0x7F0300CB.
     */
    public static final int privacy_addr_details_layout = 2130903218;
    public static final int privacy_address_book_contact_item = 2130903219;
    public static final int privacy_addressbook_add_from_number_layout = 2130903220;
    public static final int privacy_addressbook_add_layout = 2130903221;
    public static final int privacy_addressbook_no_content = 2130903222;
    public static final int privacy_addressbook_privacy_number = 2130903223;
    public static final int privacy_advisor_app_detail_layout = 2130903224;
    public static final int privacy_advisor_app_operate_item_layout = 2130903225;
    public static final int privacy_advisor_main_layout = 2130903226;
    public static final int privacy_bind_email_layout = 2130903227;
    public static final int privacy_detail_clall_item_layout = 2130903228;
    public static final int privacy_detail_sms_item_layout = 2130903229;
    public static final int privacy_getpwd_from_email = 2130903230;
    public static final int privacy_hide_content_select_item = 2130903231;
    public static final int privacy_hide_content_select_layout = 2130903232;
    public static final int privacy_locker_contact_long_press_layout = 2130903233;
    public static final int privacy_locker_contacts_layout = 2130903234;
    public static final int privacy_locker_item_album = 2130903235;
    public static final int privacy_locker_item_files = 2130903236;
    public static final int privacy_locker_password_layout = 2130903237;
    public static final int privacy_password_protection_layout = 2130903238;
    public static final int privacy_password_question_layout = 2130903239;
    public static final int privacy_record_details_layout = 2130903240;
    public static final int privacy_scan_dialog = 2130903241;
    public static final int privacyloacker_selector_layout = 2130903242;
    public static final int private_locker_main = 2130903243;
    public static final int promotion_custom_item = 2130903244;
    public static final int promotion_mobvista_ad_item = 2130903245;
    public static final int restore_contacts_layout = 2130903246;
    public static final int scan_bottom_tip_layout = 2130903247;
    public static final int scan_log_detail_layout = 2130903248;
    public static final int scan_log_item_detail_layout = 2130903249;
    public static final int scan_log_item_layout = 2130903250;
    public static final int scan_log_layout = 2130903251;
    public static final int scan_result_center_layout = 2130903252;
    public static final int scan_result_layout = 2130903253;
    public static final int scan_result_product_a = 2130903254;
    public static final int scan_result_product_b = 2130903255;
    /**
     * security_activity_layout through security_zone occupy six consecutive indexes, 216 to 221
     * (0x7F0300D8 to 0x7F0300DD).
     */
    public static final int security_activity_layout = 2130903256;
    public static final int security_audit_item_layout = 2130903257;
    public static final int security_audit_layout = 2130903258;
    public static final int security_item = 2130903259;
    public static final int security_risk_item = 2130903260;
    public static final int security_zone = 2130903261;
    public static final int seekbar_layout = 2130903262;
    public static final int separator_horizontal_line = 2130903263;
    public static final int setting_ignore_list_child_item = 2130903264;
    public static final int setting_ignore_list_layout = 2130903265;
    public static final int setting_language_item_layout = 2130903266;
    public static final int setting_language_main_layout = 2130903267;
    public static final int share_app_text_layout = 2130903268;
    public static final int share_item_layout = 2130903269;
    public static final int shortcuts_widget_layout = 2130903270;
    public static final int show_files_privacy_item = 2130903271;
    public static final int show_image_item_layout = 2130903272;
    public static final int show_privacy_locker_layout = 2130903273;
    public static final int show_video_privacy_item = 2130903274;
    public static final int side_menu_layout = 2130903275;
    public static final int slide_menu_cut_line = 2130903276;
    public static final int surfing_guard_layout = 2130903277;
    public static final int system_info_layout = 2130903278;
    public static final int tab_item = 2130903279;
    /**
     * Index 240, 0x7F0300F0; the longest name in the list still gets its value from the same
     * base-plus-position pattern, since name length plays no part in the number.
     */
    public static final int task_deep_sleep_accessibility_services_setting_layout = 2130903280;
    public static final int task_deep_sleep_main_layout = 2130903281;
    public static final int task_killer_main_layout = 2130903282;
    public static final int task_killer_main_list_item = 2130903283;
    public static final int task_killer_tip_layout = 2130903284;
    public static final int task_onekey_clean_layout = 2130903285;
    public static final int threat_log_item_layout = 2130903286;
    public static final int thumbnail_item_layout = 2130903287;
    public static final int toggle_layout = 2130903288;
    public static final int top_bar_layout = 2130903289;
    public static final int top_edit_bar_layout = 2130903290;
    public static final int top_search_bar_layout = 2130903291;
    public static final int weekly_report_bottom_item = 2130903292;
    public static final int weekly_report_layout = 2130903293;
    public static final int weekly_report_top_item = 2130903294;
    /**
     * welcome_layout is index 255, 0x7F0300FF, the largest index that fits in one byte; the next
     * field, widget_clear_ad, is 0x7F030100, showing that the entry index is a full 16-bit field
     * that carries into its upper byte without touching the type byte 0x03.
     */
    public static final int welcome_layout = 2130903295;
    public static final int widget_clear_ad = 2130903296;
    public static final int widget_long_layout = 2130903297;
    public static final int widget_memory_clear_btn = 2130903298;
    public static final int widget_memory_clear_progressbar_green = 2130903299;
    public static final int widget_memory_clear_progressbar_yellow = 2130903300;
    /**
     * Last layout: index 261, 0x7F030105, making 262 fields with indexes 0 to 261 and no gaps; the
     * 16-bit index allows up to 65536 entries of this type.
     */
    public static final int wifi_security_tip_layout = 2130903301;
}
