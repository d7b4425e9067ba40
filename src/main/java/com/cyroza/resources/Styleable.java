package com.cyroza.resources;

/**
 * 自定义属性资源 id
 */
public final class Styleable {
    public static final int[] NumberProgressBar = {
            0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003,
            0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007,
            0x7f010008, 0x7f010009
    };
    /**
     * Each index selects an entry of the NumberProgressBar array, for example
     * NumberProgressBar_max = 1 picks the second entry. Indices must stay within 0 to 9 and follow
     * the array order.
     */
    public static final int NumberProgressBar_max = 1;
    public static final int NumberProgressBar_progress = 0;
    public static final int NumberProgressBar_progress_reached_bar_height = 4;
    public static final int NumberProgressBar_progress_reached_color = 3;
    public static final int NumberProgressBar_progress_text_color = 7;
    public static final int NumberProgressBar_progress_text_offset = 8;
    public static final int NumberProgressBar_progress_text_size = 6;
    public static final int NumberProgressBar_progress_text_visibility = 9;
    public static final int NumberProgressBar_progress_unreached_bar_height = 5;
    public static final int NumberProgressBar_progress_unreached_color = 2;
    public static final int[] Themes = {
            0x7f01000a
    };
    /**
     * Index 0 is the only entry in Themes.
     */
    public static final int Themes_numberProgressBarStyle = 0;
}
