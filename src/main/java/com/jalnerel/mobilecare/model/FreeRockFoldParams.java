/*
 * Mutable settings for a foldable category view and its child view. Each view has an initial
 * visibility (VISIBLE and GONE by default). There are also height and margin ints that start at 0,
 * an enabled flag, and an arrow-direction flag that starts true.
 */
package com.jalnerel.mobilecare.model;

import android.view.View;

public class FreeRockFoldParams {

	public int mCategoryInitVisible  = View.VISIBLE ;//默认为 ： 显示
	public int mCategoryChildInitVisible = View.GONE ;//默认为 ： 隐藏
	public View categroyView ;
	public View categroyChildView ;
	public boolean enabled;
	
	public int mCategroyHeight = 0 ;
	public int mCategroyMarginLeft = 0 ;
	public int mCategroyMarginTop = 0 ;
	public boolean mArrowMoveDown = true ;
	
}
