/*
 * Holds int ids for string resources that are looked up through I18nDelegate, as AVLEngine does
 * with avl_no_network for its no-network toast. All values share the 0x7f0a prefix. The 110 fields
 * are distinct and cover every value from 0x7f0a0000 through 0x7f0a006d with no gap, though they
 * are not declared in value order. Because they are static final int constants, Java copies each
 * value into the classes that use it at compile time, so a changed value only reaches callers once
 * they are recompiled.
 */
package com.cyroza.resources;

/**
 * 字符串资源 id
 */
public final class Strings {
    /**
     * Values jump around from the first lines: app_name is 0x7f0a0003 and avl_analyze 0x7f0a0005,
     * while 0x7f0a0004 is avl_uninstall further down, so check the whole list before assigning or
     * changing a value.
     */
    public static final int app_name = 0x7f0a0003;
    public static final int avl_analyze = 0x7f0a0005;
    public static final int avl_ads = 0x7f0a0044;
    public static final int avl_bkd = 0x7f0a0048;
    public static final int avl_unknown = 0x7f0a004a;
    public static final int avl_riskyapp = 0x7f0a0034;


    /**
     * The twelve values in this block range from 0x7f0a0004 to 0x7f0a0053 and interleave with
     * those of the other blocks.
     */
    public static final int avl_check = 0x7f0a002f;
    public static final int avl_risky = 0x7f0a0030;
    public static final int avl_black = 0x7f0a0033;
    public static final int avl_virus_name = 0x7f0a0036;
    public static final int avl_describe = 0x7f0a0037;
    public static final int avl_install = 0x7f0a0032;
    public static final int avl_uninstall = 0x7f0a0004;
    public static final int avl_misinformation = 0x7f0a0007;
    public static final int avl_family = 0x7f0a0031;
    public static final int avl_suggestions = 0x7f0a0053;
    public static final int avl_confirm_clear = 0x7f0a0050;
    public static final int avl_confirm_remove = 0x7f0a0051;

    /**
     * The longest block, 40 ids, whose values are spread between 0x7f0a0008 and 0x7f0a006d.
     */
    public static final int avl_not_update = 0x7f0a005f;
    public static final int avl_dialog_title = 0x7f0a0008;
    public static final int avl_dialog_update = 0x7f0a0009;
    public static final int avl_dialog_cancel = 0x7f0a000a;
    public static final int avl_dialog_version = 0x7f0a000b;
    public static final int avl_dialog_v_version = 0x7f0a001a;
    public static final int avl_dialog_e_version = 0x7f0a001b;
    public static final int avl_dialog_updateing = 0x7f0a001c;
    /**
     * AVLEngine.Update passes this id to I18nDelegate for the toast it shows when the network
     * state is -1.
     */
    public static final int avl_no_network = 0x7f0a000c;
    public static final int avl_update_over = 0x7f0a000d;
    public static final int avl_upgrade = 0x7f0a001d;
    public static final int avl_now_version = 0x7f0a0018;
    public static final int avl_new_version = 0x7f0a0019;
    public static final int avl_update_def = 0x7f0a000e;
    public static final int avl_update_detection = 0x7f0a000f;
    public static final int avl_submit_ok = 0x7f0a0011;
    public static final int avl_submit_no = 0x7f0a0012;
    public static final int avl_check_update_fail = 0x7f0a006d;
    public static final int avl_forbidden = 0x7f0a0013;
    public static final int avl_remove = 0x7f0a0014;
    public static final int avl_legitimate = 0x7f0a0052;
    public static final int avl_close = 0x7f0a003b;
    public static final int avl_or_suggestions = 0x7f0a0039;
    public static final int avl_suggest = 0x7f0a0038;
    public static final int avl_open_avl = 0x7f0a004f;
    public static final int avl_ingore_info_toast = 0x7f0a004e;
    public static final int avl_is_apk = 0x7f0a0054;
    public static final int avl_remove_all = 0x7f0a0028;
    public static final int avl_clear_all = 0x7f0a0027;
    public static final int avl_submit_empty = 0x7f0a0010;
    public static final int avl_scan_result = 0x7f0a0016;
    public static final int avl_scan_white = 0x7f0a0017;
    public static final int avl_scaning = 0x7f0a0023;
    public static final int avl_scaning_t = 0x7f0a0022;
    public static final int avl_scan_is_risky = 0x7f0a0025;
    public static final int avl_scan_is_black = 0x7f0a0026;
    public static final int avl_risky_tip = 0x7f0a0063;
    public static final int avl_submission = 0x7f0a001f;
    public static final int avl_virus_v = 0x7f0a0020;
    public static final int avl_engine_v = 0x7f0a0021;

    /**
     * The four avl_is_ ids are not consecutive: avl_is_legitimate is 0x7f0a0055, and the other
     * three run from 0x7f0a002b to 0x7f0a002d.
     */
    public static final int avl_is_legitimate = 0x7f0a0055;
    public static final int avl_is_safe = 0x7f0a002b;
    public static final int avl_is_warning = 0x7f0a002c;
    public static final int avl_is_malware = 0x7f0a002d;

    public static final int avl_file_sugges = 0x7f0a005a;

    public static final int avl_file_path = 0x7f0a005b;
    public static final int avl_is_delete_file = 0x7f0a005c;
    public static final int avl_delete_file_failed = 0x7f0a005d;
    public static final int avl_file_state = 0x7f0a0064;
    public static final int avl_delete_file = 0x7f0a003a;

    public static final int avl_file_not_install = 0x7f0a0065;
    public static final int avl_file_install = 0x7f0a0066;

    public static final int avl_try_again = 0x7f0a006c;
    public static final int avl_load_appname_Fail = 0x7f0a006b;
    public static final int avl_lable_loading = 0x7f0a006a;

    /**
     * The three permission ids are consecutive, 0x7f0a0067 to 0x7f0a0069.
     */
    public static final int avl_permissionGroup = 0x7f0a0067;
    public static final int avl_permissionDescription = 0x7f0a0068;
    public static final int avl_permissionLabel = 0x7f0a0069;

    public static final int avl_misinformation_content = 0x7f0a004d;
    public static final int avl_pay = 0x7f0a003e;
    public static final int avl_rmt = 0x7f0a003d;
    public static final int avl_prv = 0x7f0a003c;
    public static final int avl_sms = 0x7f0a0046;

    public static final int avl_system = 0x7f0a002e;

    /**
     * This block of 23 spans 0x7f0a0006 to 0x7f0a0062, so a value found here can sit far from its
     * neighbours in the list.
     */
    public static final int avl_spr = 0x7f0a003f;
    public static final int avl_exp = 0x7f0a0040;
    public static final int avl_app_risky = 0x7f0a0057;
    public static final int avl_app_black = 0x7f0a0056;
    public static final int avl_app_risky_file = 0x7f0a0061;
    public static final int avl_app_black_file = 0x7f0a0060;
    public static final int avl_risky_miaoshu = 0x7f0a0035;
    public static final int avl_rog = 0x7f0a0043;
    public static final int avl_fra = 0x7f0a0042;
    public static final int avl_sys = 0x7f0a0041;
    public static final int avl_ignore_text = 0x7f0a004b;
    public static final int avl_ignore_content = 0x7f0a004c;
    public static final int avl_rtt = 0x7f0a0049;
    public static final int avl_spy = 0x7f0a0047;
    public static final int avl_pack = 0x7f0a0045;
    public static final int avl_sysapp = 0x7f0a0015;
    public static final int avl_ignore = 0x7f0a0006;
    public static final int avl_virus_tip = 0x7f0a0062;
    public static final int avl_feedback = 0x7f0a0058;
    public static final int avl_scan_is_safe = 0x7f0a0024;
    public static final int avl_empty_risky = 0x7f0a0029;
    public static final int avl_empty_whitelist = 0x7f0a002a;
    public static final int avl_no_select = 0x7f0a0059;

    public static final int avl_submit = 0x7f0a001e;
    public static final int avl_engine_not_update = 0x7f0a005e;

    /**
     * The three lowest values, 0x7f0a0000 to 0x7f0a0002, are declared last, while
     * avl_check_update_fail, near the middle, holds the highest, 0x7f0a006d.
     */
    public static final int avl_extbtn_two_listener = 0x7f0a0000;
    public static final int avl_extbtn_three_listener = 0x7f0a0001;

    public static final int avl_extbtn_four_listener = 0x7f0a0002;
}
