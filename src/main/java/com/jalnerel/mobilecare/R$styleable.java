/*
 * Maps styleable groups to attribute identifier arrays and to index constants into them. Each int
 * array lists identifiers in ascending order, and every constant named Group_attr gives that
 * attribute's position in the Group array. In each group the constants cover 0 to length minus 1
 * exactly once, so an index taken from a constant always falls within its array. Index values
 * follow array order, not the order in which the constants are listed.
 */
package com.jalnerel.mobilecare;

public final class R$styleable
{
    /**
     * Three consecutive identifiers; adSize, adSizes and adUnitId take positions 0, 1 and 2, so
     * adUnitId reads 2130771981.
     */
    public static final int[] AdsAttrs = { 2130771979, 2130771980, 2130771981 };
    public static final int AdsAttrs_adSize = 0;
    public static final int AdsAttrs_adSizes = 1;
    public static final int AdsAttrs_adUnitId = 2;
    /**
     * Seven entries whose positions appear out of order below: colorPressed is 0, colorDisabled 1,
     * colorNormal 2, through stroke_visible at 6.
     */
    public static final int[] FloatingActionButton = { 2130772059, 2130772060, 2130772061, 2130772062, 2130772063, 2130772064, 2130772065 };
    public static final int FloatingActionButton_fab_colorDisabled = 1;
    public static final int FloatingActionButton_fab_colorNormal = 2;
    public static final int FloatingActionButton_fab_colorPressed = 0;
    public static final int FloatingActionButton_fab_icon = 3;
    public static final int FloatingActionButton_fab_size = 4;
    public static final int FloatingActionButton_fab_stroke_visible = 6;
    public static final int FloatingActionButton_fab_title = 5;
    /**
     * Nine entries; the two leading ones are those the android_ constants point to, orientation at
     * 0 and background at 1, and the other seven positions run 2 to 8 in step with the list.
     */
    public static final int[] FreeRockCirclePageIndicator = { 16842948, 16842964, 2130772052, 2130772053, 2130772054, 2130772055, 2130772056, 2130772057, 2130772058 };
    public static final int FreeRockCirclePageIndicator_android_background = 1;
    public static final int FreeRockCirclePageIndicator_android_orientation = 0;
    public static final int FreeRockCirclePageIndicator_centered = 2;
    public static final int FreeRockCirclePageIndicator_fillColor = 3;
    public static final int FreeRockCirclePageIndicator_pageColor = 4;
    public static final int FreeRockCirclePageIndicator_radius = 5;
    public static final int FreeRockCirclePageIndicator_snap = 6;
    public static final int FreeRockCirclePageIndicator_strokeColor = 7;
    public static final int FreeRockCirclePageIndicator_strokeWidth = 8;
    /**
     * Eight entries; free_p_max reads position 0 (2130772026) and maskfilter the last, position 7
     * (2130772033).
     */
    public static final int[] FreeRockCircleProgressBar = { 2130772026, 2130772027, 2130772028, 2130772029, 2130772030, 2130772031, 2130772032, 2130772033 };
    public static final int FreeRockCircleProgressBar_Inside_Interval = 5;
    public static final int FreeRockCircleProgressBar_Paint_Main_Color = 3;
    public static final int FreeRockCircleProgressBar_Paint_Sub_Color = 4;
    public static final int FreeRockCircleProgressBar_Paint_Width = 2;
    public static final int FreeRockCircleProgressBar_fill = 1;
    public static final int FreeRockCircleProgressBar_free_p_max = 0;
    public static final int FreeRockCircleProgressBar_maskfilter = 7;
    public static final int FreeRockCircleProgressBar_position = 6;
    /**
     * Sixteen entries; textSize and textColor use positions 0 and 1, and selectedColor at 2 holds
     * 2130772034, the same identifier the topline indicator stores at its position 1 under the
     * same attribute name.
     */
    public static final int[] FreeRockTitlePageIndicator = { 16842901, 16842904, 2130772034, 2130772039, 2130772040, 2130772041, 2130772042, 2130772043, 2130772044, 2130772045, 2130772046, 2130772047, 2130772048, 2130772049, 2130772050, 2130772051 };
    public static final int FreeRockTitlePageIndicator_android_textColor = 1;
    public static final int FreeRockTitlePageIndicator_android_textSize = 0;
    public static final int FreeRockTitlePageIndicator_clipPadding = 4;
    public static final int FreeRockTitlePageIndicator_footerColor = 5;
    public static final int FreeRockTitlePageIndicator_footerIndicatorHeight = 9;
    public static final int FreeRockTitlePageIndicator_footerIndicatorStyle = 8;
    public static final int FreeRockTitlePageIndicator_footerIndicatorUnderlinePadding = 10;
    public static final int FreeRockTitlePageIndicator_footerLineColor = 6;
    public static final int FreeRockTitlePageIndicator_footerLineHeight = 7;
    public static final int FreeRockTitlePageIndicator_footerPadding = 11;
    public static final int FreeRockTitlePageIndicator_linePosition = 12;
    public static final int FreeRockTitlePageIndicator_selectedBold = 13;
    public static final int FreeRockTitlePageIndicator_selectedColor = 2;
    public static final int FreeRockTitlePageIndicator_titlePadding = 14;
    /**
     * Position 3 holds 2130772039, ahead of clipPadding at 4, because positions follow the array,
     * whose identifiers jump from 2130772034 to 2130772039.
     */
    public static final int FreeRockTitlePageIndicator_toptitlePageIndicatorStyle = 3;
    public static final int FreeRockTitlePageIndicator_topPadding = 15;
    /**
     * Seven entries; bg and handle take 0 and 1, textOn and textOff take 2 and 3, and
     * handle_middle comes after stats at 5.
     */
    public static final int[] FreeRockToggleButton = { 2130772017, 2130772018, 2130772019, 2130772020, 2130772021, 2130772022, 2130772023 };
    public static final int FreeRockToggleButton_bg = 0;
    public static final int FreeRockToggleButton_handle = 1;
    public static final int FreeRockToggleButton_handle_middle = 5;
    public static final int FreeRockToggleButton_stats = 4;
    public static final int FreeRockToggleButton_textOff = 3;
    public static final int FreeRockToggleButton_textOn = 2;
    public static final int FreeRockToggleButton_text_offset_y = 6;
    /**
     * Six entries; the first, 16842964, is also the android_background entry of the circle page
     * indicator, where it sits at position 1 instead of 0, so one attribute can have different
     * indexes in different groups.
     */
    public static final int[] FreeRockToplinePageIndicator = { 16842964, 2130772034, 2130772035, 2130772036, 2130772037, 2130772038 };
    public static final int FreeRockToplinePageIndicator_android_background = 0;
    public static final int FreeRockToplinePageIndicator_fadeDelay = 4;
    public static final int FreeRockToplinePageIndicator_fadeLength = 5;
    public static final int FreeRockToplinePageIndicator_fades = 3;
    public static final int FreeRockToplinePageIndicator_selectedColor = 1;
    public static final int FreeRockToplinePageIndicator_toplinePageIndicatorStyle = 2;
    /**
     * Single-entry array, so its only constant, sidebuffer, is 0.
     */
    public static final int[] FreeRockViewFlow = { 2130772016 };
    public static final int FreeRockViewFlow_sidebuffer = 0;
    /**
     * Two entries: indicator at 0 and vpi_bg at 1.
     */
    public static final int[] FreeRockViewPageIndicator = { 2130772024, 2130772025 };
    public static final int FreeRockViewPageIndicator_indicator = 0;
    public static final int FreeRockViewPageIndicator_vpi_bg = 1;
    /**
     * Three entries in reverse of the listed order: imageAspectRatioAdjust 0, imageAspectRatio 1,
     * circleCrop 2.
     */
    public static final int[] LoadingImageView = { 2130771982, 2130771983, 2130771984 };
    public static final int LoadingImageView_circleCrop = 2;
    public static final int LoadingImageView_imageAspectRatio = 1;
    public static final int LoadingImageView_imageAspectRatioAdjust = 0;
    /**
     * Sixteen consecutive identifiers, from 2130771985 to 2130772000.
     */
    public static final int[] MapAttrs = { 2130771985, 2130771986, 2130771987, 2130771988, 2130771989, 2130771990, 2130771991, 2130771992, 2130771993, 2130771994, 2130771995, 2130771996, 2130771997, 2130771998, 2130771999, 2130772000 };
    public static final int MapAttrs_cameraBearing = 1;
    public static final int MapAttrs_cameraTargetLat = 2;
    public static final int MapAttrs_cameraTargetLng = 3;
    public static final int MapAttrs_cameraTilt = 4;
    public static final int MapAttrs_cameraZoom = 5;
    public static final int MapAttrs_liteMode = 6;
    /**
     * mapType takes the first position, while uiMapToolbar takes the last, 15, after zOrderOnTop
     * at 14, so the constants read top to bottom do not follow array order.
     */
    public static final int MapAttrs_mapType = 0;
    public static final int MapAttrs_uiCompass = 7;
    public static final int MapAttrs_uiMapToolbar = 15;
    public static final int MapAttrs_uiRotateGestures = 8;
    public static final int MapAttrs_uiScrollGestures = 9;
    public static final int MapAttrs_uiTiltGestures = 10;
    public static final int MapAttrs_uiZoomControls = 11;
    public static final int MapAttrs_uiZoomGestures = 12;
    public static final int MapAttrs_useViewLifecycle = 13;
    public static final int MapAttrs_zOrderOnTop = 14;
    /**
     * Ten consecutive identifiers from 2130771968; progress is 0, max is 1, and
     * progress_text_visibility is the last, 9.
     */
    public static final int[] NumberProgressBar = { 2130771968, 2130771969, 2130771970, 2130771971, 2130771972, 2130771973, 2130771974, 2130771975, 2130771976, 2130771977 };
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
    /**
     * One entry, so numberProgressBarStyle is 0.
     */
    public static final int[] Themes = { 2130771978 };
    public static final int Themes_numberProgressBarStyle = 0;
    /**
     * Four entries; fragmentStyle is 2 and fragmentMode is 3, the reverse of their listed order.
     */
    public static final int[] WalletFragmentOptions = { 2130772001, 2130772002, 2130772003, 2130772004 };
    public static final int WalletFragmentOptions_appTheme = 0;
    public static final int WalletFragmentOptions_environment = 1;
    public static final int WalletFragmentOptions_fragmentMode = 3;
    public static final int WalletFragmentOptions_fragmentStyle = 2;
    /**
     * Eleven consecutive identifiers from 2130772005 to 2130772015; buyButtonHeight is 0 and
     * maskedWalletDetailsLogoImageType is the last, 10, with the other nine filling 1 to 9.
     */
    public static final int[] WalletFragmentStyle = { 2130772005, 2130772006, 2130772007, 2130772008, 2130772009, 2130772010, 2130772011, 2130772012, 2130772013, 2130772014, 2130772015 };
    public static final int WalletFragmentStyle_buyButtonAppearance = 3;
    public static final int WalletFragmentStyle_buyButtonHeight = 0;
    public static final int WalletFragmentStyle_buyButtonText = 2;
    public static final int WalletFragmentStyle_buyButtonWidth = 1;
    public static final int WalletFragmentStyle_maskedWalletDetailsBackground = 6;
    public static final int WalletFragmentStyle_maskedWalletDetailsButtonBackground = 8;
    public static final int WalletFragmentStyle_maskedWalletDetailsButtonTextAppearance = 7;
    public static final int WalletFragmentStyle_maskedWalletDetailsHeaderTextAppearance = 5;
    public static final int WalletFragmentStyle_maskedWalletDetailsLogoImageType = 10;
    public static final int WalletFragmentStyle_maskedWalletDetailsLogoTextColor = 9;
    public static final int WalletFragmentStyle_maskedWalletDetailsTextAppearance = 4;
}
