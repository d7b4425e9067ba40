/*
 * Assigns IDs under type byte 0x08 to the app's boolean resources, read at run time through calls
 * such as Resources.getBoolean. There are eleven entries, with indices 0x00 to 0x0a.
 */
package com.jalnerel.mobilecare;

public final class R$bool {
    public static final int avl_actionbar_isalpha=0x7f080004;
    public static final int avl_extbtn_four_isfinish=0x7f080008;
    public static final int avl_extbtn_four_isshow=0x7f080003;
    public static final int avl_extbtn_one_isfinish=0x7f080005;
    public static final int avl_extbtn_three_isfinish=0x7f080007;
    public static final int avl_extbtn_three_isshow=0x7f080002;
    public static final int avl_extbtn_two_isfinish=0x7f080006;
    public static final int avl_extemptylayout_isshow=0x7f080000;
    public static final int avl_exttitlelayout_isshow=0x7f080001;
    public static final int ga_autoActivityTracking=0x7f080009;
    public static final int ga_reportUncaughtExceptions=0x7f08000a;
}
