/*
 * Holds attribute arrays and index constants for the NumberProgressBar and Themes styleables, laid
 * out the way Android's obtainStyledAttributes reads them: each index constant is the position of
 * its attribute in the matching array.
 */
package com.cyroza.resources;

/**
 * 自定义属性资源 id
 */
public final class Styleable {
    public static final int[] NumberProgressBar = {
            AttrIds.progress, AttrIds.max, AttrIds.progress_unreached_color, AttrIds.progress_reached_color,
            AttrIds.progress_reached_bar_height, AttrIds.progress_unreached_bar_height, AttrIds.progress_text_size, AttrIds.progress_text_color,
            AttrIds.progress_text_offset, AttrIds.progress_text_visibility
    };
    /**
     * Each index matches its attribute's position in the array above; for example, max is 1
     * because AttrIds.max is the second element. Reordering the array without updating these makes
     * lookups read the wrong attribute.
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
            AttrIds.numberProgressBarStyle
    };
    public static final int Themes_numberProgressBarStyle = 0;
}
