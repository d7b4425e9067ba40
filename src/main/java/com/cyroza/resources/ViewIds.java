/*
 * View constants as static final ints, each with its own value. 110 of them fill 0x7f0e00da
 * through 0x7f0e0147 with no gap, and four more (invisible, visible, icon and view_icon) sit below
 * that block. Fields are grouped by screen rather than by value, so a new number has to be checked
 * against the whole class. They are compile-time constants and can serve as switch case labels,
 * which compile only while the values stay distinct.
 */
package com.cyroza.resources;

public final class ViewIds {
	/**
	 * The empty-view names are far apart in value: 0x7f0e0110 here and 0x7f0e0131 for
	 * avl_w_empty1, so the trailing 1 does not mark a numeric neighbour.
	 */
	public static final int avl_w_empty                  =  0x7f0e0110;
	public static final int avl_w_empty1                 =  0x7f0e0131;
	public static final int black_list                   =  0x7f0e0132;
	public static final int black_list_fragment          =  0x7f0e012c;
	public static final int avl_title                    =  0x7f0e0134;
	public static final int avl_content_v                =  0x7f0e0135;
	public static final int layout_c                     =  0x7f0e0114;
	public static final int layout_title                 =  0x7f0e0112;
	public static final int layout_divider               =  0x7f0e0111;
	public static final int dispose_btn                  =  0x7f0e010f;
	public static final int white_list_lv                =  0x7f0e0142;
	public static final int w_item_icon                  =  0x7f0e0143;
	public static final int w_item_name                  =  0x7f0e0144;
	public static final int w_item_content               =  0x7f0e0145;
	public static final int w_item_btn                   =  0x7f0e0146;
	public static final int white_list_empty_view        =  0x7f0e0141;
	
	/**
	 * The fields from here down to layout_f take every value from 0x7f0e0136 to 0x7f0e0140, in
	 * mixed order. avl_white_list_fragment at 0x7f0e0147 is the highest value in the class.
	 */
	public static final int avl_content_v_t              =  0x7f0e0137;
	public static final int avl_content_e                =  0x7f0e0138;
	public static final int avl_content_e_t              =  0x7f0e0139;
	public static final int avl_but_cancel               =  0x7f0e013d;
	public static final int avl_but_update               =  0x7f0e013e;
	public static final int avl_loading_progressbar      =  0x7f0e013f;
	public static final int avl_text_prompt              =  0x7f0e0140;
	public static final int loading_layout               =  0x7f0e013c;
	public static final int NumberProgressBar            =  0x7f0e013a;
	public static final int avl_white_list_fragment      =  0x7f0e0147;
	public static final int btn_layout                   =  0x7f0e013b;
	public static final int layout_f                     =  0x7f0e0136;
	public static final int loading                      =  0x7f0e0133;
	public static final int logo                         =  0x7f0e012d;
	
	public static final int t_text              = 0x7f0e0113;
	
	public static final int button_text          = 0x7f0e010a;
	public static final int button_image         = 0x7f0e0109;
	public static final int popup_ignore         = 0x7f0e0107;
	public static final int popup_misinformation = 0x7f0e0108;
	
	/**
	 * The titlr_ spelling is the real field name and must be used exactly. titlr_img_layout holds
	 * 0x7f0e0124, and titlr_img, titlr_txt and titlr_btn further down continue with 0x7f0e0125 to
	 * 0x7f0e0127.
	 */
	public static final int titlr_img_layout    = 0x7f0e0124;
	public static final int avl_result_title_layout    = 0x7f0e0123;
	public static final int titile              = 0x7f0e010b;
	
	/**
	 * icon (0x7f0e0079) is one of the four values below the main block; view_icon (0x7f0e00c2) is
	 * another.
	 */
	public static final int icon          = 0x7f0e0079;
	public static final int detail_t      = 0x7f0e00e1;
	public static final int scan_content   = 0x7f0e011c;
	public static final int scan_family    = 0x7f0e011d;
	
	public static final int t_family  = 0x7f0e00e6;
	
	public static final int scalable_btn4 = 0x7f0e012e;
	
	public static final int scalable_btn1 = 0x7f0e012b;
	
	public static final int suggest_t       = 0x7f0e00f1;
	public static final int uninstall       = 0x7f0e00f7;
	
	public static final int scan_title       = 0x7f0e0128;
	
	public static final int install_title       = 0x7f0e0101;
	public static final int legitimate = 0x7f0e00f2;
	
	public static final int t_icon = 0x7f0e00e2;
	
	/**
	 * These hold the two lowest values in the class, 0x7f0e0019 and 0x7f0e001a, so invisible is
	 * one less than visible.
	 */
	public static final int invisible        = 0x7f0e0019;
	public static final int visible          = 0x7f0e001a;
	
	public static final int dialog_fengexian  = 0x7f0e00f9;
	
	public static final int feedback_t       = 0x7f0e00fc;
	public static final int feedback_layout  = 0x7f0e00fb;
	public static final int is_risky        = 0x7f0e00fd;
	
	public static final int close = 0x7f0e00f6;
	
	public static final int view_icon = 0x7f0e00c2;
	public static final int suggest = 0x7f0e00f4;
	public static final int suggest_layout = 0x7f0e00f5;
	public static final int risky_list = 0x7f0e010c;
	public static final int risky_type = 0x7f0e011a;
	//miaoshu_title
	public static final int miaoshu_title = 0x7f0e00ec;
	//t_name
	public static final int t_name = 0x7f0e00e3;
	
	
	/**
	 * The describe_ lines and buttons interleave by value: l1 0x7f0e00da, b1 0x7f0e00db, l2
	 * 0x7f0e00dc, b2 0x7f0e00dd, l3 0x7f0e00de, b3 0x7f0e00df, and describe_text follows at
	 * 0x7f0e00e0.
	 */
	public static final int describe_l1 = 0x7f0e00da;
	public static final int scan_content_name_layout = 0x7f0e0118;
	public static final int scan_content_name = 0x7f0e0119;
	public static final int scan_content_time = 0x7f0e011b;
	public static final int scan_content_layout = 0x7f0e0116;
	public static final int restlu_icon      = 0x7f0e0115;
	public static final int t_more  = 0x7f0e00e4;
	public static final int dialog_context_layout  = 0x7f0e0102;
	public static final int ll_notifi_right  = 0x7f0e0104;
	public static final int is_offical  = 0x7f0e00fe;
	
	public static final int describe_text     = 0x7f0e00e0;
	public static final int scalable_btn2     = 0x7f0e012f;
	public static final int scalable_btn3     = 0x7f0e0130;
	public static final int restlu_btn     = 0x7f0e011e;
	public static final int describe_b3     = 0x7f0e00df;
	public static final int describe_b2     = 0x7f0e00dd;
	public static final int describe_b1     = 0x7f0e00db;
	public static final int describe_l2     = 0x7f0e00dc;
	public static final int describe_l3     = 0x7f0e00de;
	public static final int fen_ge_xian     = 0x7f0e00f3;
	
	/**
	 * The notification views take 0x7f0e0103 to 0x7f0e0106: icon 0103, ll_notifi_right 0104, title
	 * 0105, content 0106.
	 */
	public static final int tv_notifi_title     = 0x7f0e0105;
	public static final int tv_notifi_content     = 0x7f0e0106;
	public static final int iv_notifi_ic     = 0x7f0e0103;
	public static final int virus_detail_layout     = 0x7f0e0120;
	//t_virus
	public static final int t_virus     = 0x7f0e00e5;
	//titlr_img
	public static final int titlr_img     = 0x7f0e0125;
	//titlr_txt
	public static final int titlr_txt     = 0x7f0e0126;
	//titlr_btn
	public static final int titlr_btn     = 0x7f0e0127;
	
	public static final int scan_title_icon     = 0x7f0e0129;
	public static final int scan_title_content     = 0x7f0e012a;
	
	/**
	 * misinformation_confirm (0x7f0e00ff) is one below misinformation_cancel (0x7f0e0100) although
	 * it is declared after it. misinformation_name (0x7f0e00f8) sits two below this field.
	 */
	public static final int misinformation_virusname = 0x7f0e00fa;
	public static final int misinformation_cancel    = 0x7f0e0100;
	public static final int misinformation_confirm   = 0x7f0e00ff;
	
	public static final int file_state_layout   = 0x7f0e0121;
	public static final int file_state          = 0x7f0e0122;
	public static final int virus_name_title    = 0x7f0e00e7;
	public static final int virus_name          = 0x7f0e00e8;
	
	/**
	 * From here through virus_describe3 the values rise by one per field: 0x7f0e00e9 for this
	 * layout, then 00ea, 00eb, 00ec for miaoshu_title, 00ed for miaoshu_line, and 00ee to 00f0.
	 * virus_name_title and virus_name, just above, lead into the run at 00e7 and 00e8.
	 */
	public static final int file_path_layout    = 0x7f0e00e9;
	//file_path_title
	public static final int file_path_title     = 0x7f0e00ea;
	//file_path
	public static final int file_path           = 0x7f0e00eb;
	//miaoshu_line
	public static final int miaoshu_line        = 0x7f0e00ed;
	//virus_describe1
	public static final int virus_describe1        = 0x7f0e00ee;
	//virus_describe2
	public static final int virus_describe2        = 0x7f0e00ef;
	//virus_describe3
	public static final int virus_describe3 = 0x7f0e00f0;
	//misinformation_name
	public static final int misinformation_name = 0x7f0e00f8;
	
	/**
	 * dispose_layout, layout_fengexian and dispose_btn take consecutive values 0x7f0e010d,
	 * 0x7f0e010e and 0x7f0e010f. layout_fengexian and layout_fenge_xian (0x7f0e0117) differ only
	 * by an underscore yet hold different values, as do dialog_fengexian and fen_ge_xian, so each
	 * must be named exactly.
	 */
	public static final int  dispose_layout         =  0x7f0e010d;
	public static final int  layout_fengexian       =  0x7f0e010e;
	//layout_fenge_xian
	public static final int  layout_fenge_xian      =  0x7f0e0117;
	
	//layout_arrow_right
    public static final int layout_arrow_right      =  0x7f0e011f;
}
