/*
 * Holds int ids for style resources. The 26 values are distinct and fill 0x7f0b0000 through
 * 0x7f0b0019 without a gap, and as compile-time constants they are copied into the classes that
 * use them.
 */
package com.cyroza.resources;

/**
 * 样式资源 id
 */
public final class Styles {
    /**
     * AppTheme, 0x7f0b0001, is declared before AppBaseTheme, 0x7f0b0000; from UpdateDialog on,
     * values rise by one per line to the end.
     */
    public static final int AppTheme = 0x7f0b0001;
    public static final int AppBaseTheme = 0x7f0b0000;
    public static final int UpdateDialog = 0x7f0b0002;
    public static final int NumberProgressBar_Default = 0x7f0b0003;
    public static final int avl_theme_blue = 0x7f0b0004;
    public static final int list_item_left_icon_style = 0x7f0b0005;
    public static final int top_bar_text_style = 0x7f0b0006;
    public static final int list_item_divider_line_style = 0x7f0b0007;
    public static final int list_item_style = 0x7f0b0008;
    public static final int list_item_label_style = 0x7f0b0009;
    public static final int list_item_desc_style = 0x7f0b000a;
    public static final int button_style = 0x7f0b000b;

    /**
     * The avl_text_ names are used as written; their values continue straight on from button_style
     * at 0x7f0b000b.
     */
    public static final int avl_text_646a72 = 0x7f0b000c;
    public static final int avl_text_ffffff = 0x7f0b000d;
    public static final int avl_text_14_ffffff = 0x7f0b000e;
    public static final int avl_text_13_ffffff = 0x7f0b000f;
    public static final int avl_text_20_ffffff = 0x7f0b0010;
    public static final int avl_text_22_ffffff = 0x7f0b0011;

    public static final int avl_text_14_646a72 = 0x7f0b0012;
    public static final int avl_text_15_646a72 = 0x7f0b0013;
    public static final int avl_text_16_646a72 = 0x7f0b0014;
    public static final int avl_text_18_1377D2 = 0x7f0b0015;

    public static final int avl_text_11_1377D2 = 0x7f0b0016;
    public static final int avl_text_14_1377D2 = 0x7f0b0017;
    public static final int avl_text_17_aeaeaf = 0x7f0b0018;
    public static final int avl_text_13 = 0x7f0b0019;



}
