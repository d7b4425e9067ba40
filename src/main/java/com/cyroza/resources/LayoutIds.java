/*
 * Layout constants: seventeen avl_ entries fill 0x7f030023 through 0x7f030033 with no gaps, and
 * main stands apart at 0x7f030081. The entries are not declared in value order, so a new number
 * has to be checked against all of them to stay unique.
 */
package com.cyroza.resources;

public final class LayoutIds {
	public static final int main                = 0x7f030081;
	
	public static final int avl_title_bar = 0x7f03002f;
	
	public static final int avl_riskyapp_result         = 0x7f03002a;
	
	public static final int avl_whitelist_fragment       = 0x7f030031;

	public static final int avl_notification                = 0x7f030027;
	
	public static final int avl_resolve_btn                = 0x7f030029;
	
	public static final int avl_describe_view                = 0x7f030023;
	
	public static final int avl_misinformation_dialog      = 0x7f030025;
	public static final int avl_popup_window              = 0x7f030028;
	public static final int avl_detail_dialog = 0x7f030024;
	public static final int avl_update_dialog             = 0x7f030030;
	
	public static final int avl_newinstall_dialog             = 0x7f030026;
	
	public static final int avl_whitelist_item     = 0x7f030032;
	public static final int avl_whitelist_list      = 0x7f030033; 
	public static final int avl_scan_result     = 0x7f03002d;
	
	public static final int avl_scan_result_listfragment     = 0x7f03002e;
	/**
	 * The two restlu item layouts take 0x7f03002c and 0x7f03002b; the fragment variant has the
	 * lower value even though it is declared second.
	 */
	public static final int avl_scan_restlu_item     = 0x7f03002c;
	public static final int avl_scan_restlu_fragment_item     = 0x7f03002b;
}
