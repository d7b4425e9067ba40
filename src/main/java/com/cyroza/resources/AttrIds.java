/*
 * Eleven int constants fill 0x7f010000 through 0x7f01000a with no gaps, one value per name. They
 * are static final ints set from literals, which makes them compile-time constants: code that
 * reads them keeps its own copy, so changing a value means recompiling that code.
 */
package com.cyroza.resources;

public final class AttrIds {
	public static final int progress        			= 0x7f010000;
	public static final int max        			        = 0x7f010001;
	public static final int progress_unreached_color    = 0x7f010002;
	public static final int progress_reached_color      = 0x7f010003;
	public static final int progress_reached_bar_height = 0x7f010004;
	public static final int progress_unreached_bar_height = 0x7f010005;
	public static final int progress_text_size          = 0x7f010006;
	public static final int progress_text_color         = 0x7f010007;
	public static final int progress_text_offset= 0x7f010008;
	public static final int progress_text_visibility    = 0x7f010009;

	/**
	 * This field takes 0x7f01000a, the value after progress_text_visibility. The next unused value
	 * in this prefix is 0x7f01000b.
	 */
	public static final int numberProgressBarStyle= 0x7f01000a;
}
