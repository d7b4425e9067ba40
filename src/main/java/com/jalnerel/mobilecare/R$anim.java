/*
 * Holds the integer IDs of the app's animation resources, one static final int per entry, so code
 * can name an animation by field instead of by number. Each ID packs the app package byte 0x7f,
 * the resource type byte 0x04 shared by every field here, and a 16-bit entry index; for example
 * zoom_out, 0x7f040024, has index 0x24, which is 36.
 */
package com.jalnerel.mobilecare;

/**
 * Java treats these fields as compile-time constants and copies their values into each class that
 * reads them, so a changed ID takes effect only after the callers are rebuilt.
 */
public final class R$anim {
    /**
     * Indices run from 0x00 to 0x24 in the same order as the names: 37 entries with no gaps.
     */
    public static final int activity_close_enter=0x7f040000;
    public static final int activity_close_exit=0x7f040001;
    public static final int activity_open_enter=0x7f040002;
    public static final int activity_open_exit=0x7f040003;
    public static final int collapse_anima=0x7f040004;
    public static final int dialog_dissmiss_anim=0x7f040005;
    public static final int dialog_show_anim=0x7f040006;
    public static final int down_in=0x7f040007;
    public static final int down_out=0x7f040008;
    public static final int listview_anim=0x7f040009;
    public static final int listview_anim_layout=0x7f04000a;
    public static final int no_move_animation=0x7f04000b;
    public static final int popstyle=0x7f04000c;
    public static final int popu_dismiss_anim=0x7f04000d;
    public static final int popu_in=0x7f04000e;
    public static final int popu_out=0x7f04000f;
    public static final int popu_show_anim=0x7f040010;
    public static final int push_down=0x7f040011;
    public static final int push_left_in=0x7f040012;
    public static final int push_left_out=0x7f040013;
    public static final int push_right_in=0x7f040014;
    public static final int push_right_out=0x7f040015;
    public static final int push_top_enter=0x7f040016;
    public static final int push_top_exit=0x7f040017;
    public static final int security_anim_1=0x7f040018;
    public static final int security_anim_2=0x7f040019;
    public static final int slide_bar_bg_out=0x7f04001a;
    public static final int slide_from_top=0x7f04001b;
    public static final int slide_in_up=0x7f04001c;
    public static final int slide_out_down=0x7f04001d;
    public static final int slide_to_top=0x7f04001e;
    public static final int view_shake=0x7f04001f;
    public static final int window_fade_in=0x7f040020;
    public static final int y_zoom_in=0x7f040021;
    public static final int y_zoom_out=0x7f040022;
    public static final int zoom_in=0x7f040023;
    public static final int zoom_out=0x7f040024;
}
