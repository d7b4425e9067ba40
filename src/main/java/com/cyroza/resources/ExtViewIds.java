/*
 * Seven int constants fill 0x7f090000 through 0x7f090006. avl_extview_title_icon (0x7f090004) is
 * declared before avl_extview_title_backgroud (0x7f090003), so declaration order is not value
 * order.
 */
package com.cyroza.resources;

public final class ExtViewIds {
	public static final int avl_extbtn_one_show                  = 0x7f090000;
	public static final int avl_extbtn_one_text 		         = 0x7f090001;
	public static final int avl_extbtn_one_backgroud 		     = 0x7f090002;
	public static final int avl_extview_title_icon 		         = 0x7f090004;
	public static final int avl_extview_title_backgroud 		 = 0x7f090003;
	public static final int avl_extview_title_content 		     = 0x7f090005;
	public static final int avl_extbtn_one_listener              = 0x7f090006;
}
