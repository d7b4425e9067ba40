/*
 * Maps each style and theme name to the int resource ID Android uses to apply it, for example
 * through Context.setTheme. Like the layout and raw constant classes it holds only static final
 * int literals, so the values are compile-time constants copied into every class that reads them.
 * Unlike those classes, the fields are not listed in ID order: the IDs cover 2131427328 to
 * 2131427428, 0x7F0B0000 to 0x7F0B0064, and the 101 fields use each index from 0 to 100 exactly
 * once.
 */
package com.jalnerel.mobilecare;

/**
 * Holds constants only, so reading a field is the whole interface; a value that does not match the
 * packaged resource table makes Android fail the lookup or apply another style.
 */
public final class R$style {
    /**
     * AMCAppTheme (index 32, 0x7F0B0020) and AmcTheme (index 31, 0x7F0B001F) differ only in letter
     * case; Java names are case-sensitive, so both exist side by side with different IDs, and a
     * mistyped case selects the other theme.
     */
    public static final int AMCAppTheme = 2131427360;
    public static final int AmcTheme = 2131427359;
    public static final int AnimationPreview = 2131427361;
    public static final int Animation_Dialog_SlideTransition = 2131427405;
    /**
     * AppBaseTheme holds the lowest value, index 0 (0x7F0B0000), and AppTheme the next, yet both
     * sit several lines down; position in this list says nothing about the ID, so a style's ID has
     * to be read from its own field.
     */
    public static final int AppBaseTheme = 2131427328;
    public static final int AppTheme = 2131427329;
    public static final int MainPageItemTextViewStyle = 2131427425;
    public static final int NumberProgressBar_Default = 2131427331;
    public static final int PopupAnimation = 2131427423;
    public static final int RobotoButtonStyle = 2131427427;
    public static final int RobotoTextViewStyle = 2131427426;
    public static final int TextView_Dialog = 2131427397;
    public static final int Theme_AppStartLoadTranslucent = 2131427422;
    public static final int Theme_IAPTheme = 2131427354;
    public static final int Theme_Amc_Dialog = 2131427398;
    public static final int Theme_Amc_Dialog_Widget = 2131427399;
    public static final int Transparent = 2131427415;
    public static final int UpdateDialog = 2131427330;
    public static final int WalletFragmentDefaultButtonTextAppearance = 2131427357;
    public static final int WalletFragmentDefaultDetailsHeaderTextAppearance = 2131427356;
    public static final int WalletFragmentDefaultDetailsTextAppearance = 2131427355;
    public static final int WalletFragmentDefaultStyle = 2131427358;
    public static final int WidgetBlueText = 2131427401;
    public static final int WidgetGrayText = 2131427402;
    public static final int WidgetWhiteText = 2131427400;
    /**
     * The 14 avl_text_ fields hold indexes 12 to 25 with none missing, but in an order unrelated
     * to their names; avl_text_11_1377D2, for example, is index 22 (2131427350, 0x7F0B0016).
     */
    public static final int avl_text_11_1377D2 = 2131427350;
    public static final int avl_text_13 = 2131427353;
    public static final int avl_text_13_ffffff = 2131427343;
    public static final int avl_text_14_1377D2 = 2131427351;
    public static final int avl_text_14_646a72 = 2131427346;
    public static final int avl_text_14_ffffff = 2131427342;
    public static final int avl_text_15_646a72 = 2131427347;
    public static final int avl_text_16_646a72 = 2131427348;
    public static final int avl_text_17_aeaeaf = 2131427352;
    public static final int avl_text_18_1377D2 = 2131427349;
    public static final int avl_text_20_ffffff = 2131427344;
    public static final int avl_text_22_ffffff = 2131427345;
    public static final int avl_text_646a72 = 2131427340;
    public static final int avl_text_ffffff = 2131427341;
    public static final int avl_theme_blue = 2131427332;
    public static final int base_text_style = 2131427418;
    public static final int battery_info_dialog = 2131427403;
    public static final int block_popup_dialog = 2131427406;
    public static final int blue_button_style = 2131427410;
    public static final int bottom_top_line_style = 2131427376;
    public static final int button_style = 2131427339;
    public static final int call_filter_tip_dialog = 2131427404;
    /**
     * customCheckBox and customRadioButton are indexes 35 and 36 (0x7F0B0023, 0x7F0B0024), while
     * customToggleButton, listed right after them, is index 80 (0x7F0B0050).
     */
    public static final int customCheckBox = 2131427363;
    public static final int customRadioButton = 2131427364;
    public static final int customToggleButton = 2131427408;
    public static final int custom_progressbar = 2131427395;
    public static final int custom_toggle_small_style = 2131427409;
    public static final int dialog_anim_no_dissmiss_style = 2131427369;
    public static final int dialog_anim_style = 2131427368;
    public static final int dialog_message_text_style = 2131427385;
    public static final int dialog_negative_button_text_style = 2131427387;
    public static final int dialog_nottitle_notbg_Theme = 2131427362;
    public static final int dialog_positive_button_text_style = 2131427386;
    public static final int dialog_title_text_style = 2131427384;
    public static final int edittext_style = 2131427412;
    public static final int edittext_style_anti = 2131427413;
    public static final int gray_button_style = 2131427411;
    public static final int guide_desc_style = 2131427421;
    public static final int guide_text = 2131427365;
    public static final int guide_title_style = 2131427420;
    public static final int list_item_desc_style = 2131427338;
    public static final int list_item_divider_line_style = 2131427335;
    public static final int list_item_label_style = 2131427337;
    public static final int list_item_left_icon_style = 2131427333;
    public static final int list_item_style = 2131427336;
    public static final int list_view_icon_style = 2131427372;
    public static final int list_view_item_style = 2131427371;
    public static final int list_view_line_style = 2131427375;
    public static final int list_view_text_style = 2131427374;
    public static final int list_view_title_style = 2131427373;
    public static final int listview_style = 2131427407;
    public static final int marquee_textview_style = 2131427424;
    public static final int no_content_style = 2131427414;
    public static final int password_text_style = 2131427419;
    public static final int popu_anim_style = 2131427370;
    public static final int popuwindow_anim_style = 2131427367;
    public static final int power_saver_apply_text_style = 2131427382;
    public static final int power_saver_consumption_text_style = 2131427383;
    public static final int power_saver_text_style = 2131427381;
    public static final int power_saver_title_style = 2131427380;
    public static final int privacy_problem_button_cancel_style = 2131427392;
    public static final int privacy_problem_button_ok_style = 2131427391;
    public static final int privacy_problem_text_style = 2131427390;
    public static final int privacy_problem_tip_style = 2131427388;
    public static final int privacy_problem_title_style = 2131427389;
    /**
     * scan_progress_circle_style (index 89) and scan_progressbar (index 68) sit next to each other
     * here yet far apart in ID, so neighbouring names imply nothing about neighbouring values.
     */
    public static final int scan_progress_circle_style = 2131427417;
    public static final int scan_progressbar = 2131427396;
    public static final int survey_text_style = 2131427393;
    public static final int switch_lable_text_style = 2131427377;
    public static final int switch_off_text_style = 2131427379;
    public static final int switch_on_text_style = 2131427378;
    public static final int top_bar_text_style = 2131427334;
    /**
     * Highest index, 100 (0x7F0B0064), held by the third-to-last field, which again shows that
     * this list follows names rather than IDs.
     */
    public static final int translucent_activity = 2131427428;
    public static final int widget_progress_style = 2131427416;
    public static final int widget_progressbar = 2131427394;
    public static final int window_transation_fade = 2131427366;
}
