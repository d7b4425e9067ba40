/*
 * Maps each array resource name to its integer ID under type byte 0x09, for lookups such as
 * Resources.getStringArray or obtainTypedArray.
 */
package com.jalnerel.mobilecare;

public final class R$array {
    /**
     * Fields are in name order but IDs are not: the sixteen indices 0x00 to 0x0f each appear once,
     * so ad_desc is entry 8, not entry 0.
     */
    public static final int ad_desc=0x7f090008;
    public static final int api_readable_error=0x7f09000b;
    public static final int avl_extbtn_one_backgroud=0x7f090002;
    public static final int avl_extbtn_one_listener=0x7f090006;
    public static final int avl_extbtn_one_show=0x7f090000;
    public static final int avl_extbtn_one_text=0x7f090001;
    public static final int avl_extview_title_backgroud=0x7f090003;
    public static final int avl_extview_title_content=0x7f090005;
    public static final int avl_extview_title_icon=0x7f090004;
    public static final int feedback_request_type=0x7f09000c;
    public static final int language_codes=0x7f09000f;
    public static final int language_names=0x7f09000e;
    public static final int password_problems=0x7f090007;
    public static final int privacy_category=0x7f090009;
    public static final int privacy_desc=0x7f09000a;
    public static final int scan_model_codes=0x7f09000d;
}
