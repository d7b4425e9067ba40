/*
 * Nine int constants fill 0x7f080000 through 0x7f080008 with no gaps. The 0x7f08 upper half keeps
 * them apart from every other constant class in this package, since each class has its own upper
 * half.
 */
package com.cyroza.resources;

public final class BoolIds {
	public static final int avl_extemptylayout_isshow        = 0x7f080000;
	public static final int avl_exttitlelayout_isshow        = 0x7f080001;
	
	public static final int avl_extbtn_three_isshow        = 0x7f080002;
	public static final int avl_extbtn_four_isshow        = 0x7f080003;
	
	public static final int avl_actionbar_isalpha        = 0x7f080004;
	
	public static final int avl_extbtn_one_isfinish     = 0x7f080005;
	public static final int avl_extbtn_two_isfinish     = 0x7f080006;
	public static final int avl_extbtn_three_isfinish     = 0x7f080007;
	public static final int avl_extbtn_four_isfinish     = 0x7f080008;
}
