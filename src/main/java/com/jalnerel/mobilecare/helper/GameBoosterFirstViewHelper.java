/*
 * Supplies the resource id arrays that GameBoosterFirstView uses to find its slot views, choosing
 * the big or the small set once, in the constructor. Every array is ordered by slot: the top tile,
 * then the left and right tiles of each center row, then the four bottom tiles, so index i names
 * the same slot in each array. The color, text and use-time arrays stop after the center rows,
 * because only those slots show text.
 */
package com.jalnerel.mobilecare.helper;

import com.jalnerel.mobilecare.R;

public class GameBoosterFirstViewHelper {
	
	/**
	 * Tile containers: the big set has 11 entries and the small set 9.
	 */
	private int[] layoutID;
	
	// create icon view
	private int [] IconViewID;
	
	// create icon colorView
	private int[] IconColorViewID;
	
	// create icon textView
	private int[] textViewID;
	
	// create icon useTimeView
	private int[] useViewID;
	
	/**
	 * True loads the 11-slot ids, which include the middle center row; false loads the 9-slot ids
	 * without it. Each instance loads only one set.
	 */
	public GameBoosterFirstViewHelper (boolean isH) {
		
		if(isH){
			hId();
		}else {
			mId();
		}
		
	}
	//初始化大屏幕的Id
	
	private void hId(){
		
	// create icon layout 
			layoutID = new int[] { 
					R.id.first_topapp_layout,
					R.id.middletop_left_app_layout,
					R.id.middletop_right_app_layout,
					
					R.id.middlecenter_left_app_layout,
					R.id.middlecenter_right_app_layout,
					
					R.id.middlebottom_left_app_layout,
					R.id.middlebottom_right_app_layout,
					
					R.id.bottomfirst_app_layout,
					R.id.bottomsecond_app_layout,
					R.id.bottomthrid_app_layout,
					R.id.bottomfour_app_layout
			};
			
			// create icon view
			IconViewID = new int [] {
					R.id.top_app,
					R.id.middletop_left_app,
					R.id.middletop_right_app,
					R.id.middlecenter_left_app,
					R.id.middlecenter_right_app,
					R.id.middlebottom_left_app,
					R.id.middlebottom_right_app,
					R.id.bottomfirst_app,
					R.id.bottomsecond_app,
					R.id.bottomthird_app,
					R.id.bottomfour_app
			};
			
			// create icon colorView
			IconColorViewID = new int[] {
					R.id.top_app_colorvalue,
					R.id.middletop_left_app_colorvalue,
					R.id.middletop_right_app_colorvalue,
					R.id.middlecenter_left_app_colorvalue,
					R.id.middlecenter_right_app_colorvalue,
					R.id.middlebottom_left_app_colorvalue,
					R.id.middlebottom_right_app_colorvalue
			};
			
			// create icon textView
			textViewID = new int[] {
					R.id.top_app_text,
					R.id.middletop_left_app_text,
					R.id.middletop_right_app_text,
					R.id.middlecenter_left_app_text,
					R.id.middlecenter_right_app_text,
					R.id.middlebottom_left_app_text,
					R.id.middlebottom_right_app_text
			};
			
			// create icon useTimeView
			useViewID = new int[] {
					R.id.top_app_usetime,
					R.id.middletop_left_app_usetime,
					R.id.middletop_right_app_usetime,
					R.id.middlecenter_left_app_usetime,
					R.id.middlecenter_right_app_usetime,
					R.id.middlebottom_left_app_usetime,
					R.id.middlebottom_right_app_usetime
			};
	}
	
	/**
	 *     
	 * 初始化小屏幕的Id,不含中间一栏.
	 * 
	 */
	private void mId(){
		// create icon layout 
				layoutID = new int[] { 
						R.id.first_topapp_layout,
						R.id.middletop_left_app_layout,
						R.id.middletop_right_app_layout,
						
						R.id.middlebottom_left_app_layout,
						R.id.middlebottom_right_app_layout,
						
						R.id.bottomfirst_app_layout,
						R.id.bottomsecond_app_layout,
						R.id.bottomthrid_app_layout,
						R.id.bottomfour_app_layout
				};
				
				// create icon view
				IconViewID = new int [] {
						R.id.top_app,
						R.id.middletop_left_app,
						R.id.middletop_right_app,
						R.id.middlebottom_left_app,
						R.id.middlebottom_right_app,
						R.id.bottomfirst_app,
						R.id.bottomsecond_app,
						R.id.bottomthird_app,
						R.id.bottomfour_app
				};
				
				// create icon colorView
				IconColorViewID = new int[] {
						R.id.top_app_colorvalue,
						R.id.middletop_left_app_colorvalue,
						R.id.middletop_right_app_colorvalue,
						R.id.middlebottom_left_app_colorvalue,
						R.id.middlebottom_right_app_colorvalue
				};
				
				// create icon textView
				textViewID = new int[] {
						R.id.top_app_text,
						R.id.middletop_left_app_text,
						R.id.middletop_right_app_text,
						R.id.middlebottom_left_app_text,
						R.id.middlebottom_right_app_text
				};
				
				// create icon useTimeView
				useViewID = new int[] {
						R.id.top_app_usetime,
						R.id.middletop_left_app_usetime,
						R.id.middletop_right_app_usetime,
						R.id.middlebottom_left_app_usetime,
						R.id.middlebottom_right_app_usetime
				};
	}
	
	/**
	 * Returns whatever layout array the constructor loaded, which is the small set if the flag was
	 * false.
	 */
	public int[] hLayoutId() {
		return this.layoutID;
	}
	
	public int[] hIconViewId() {
		return this.IconViewID;
	}
	
	public int[] hIconColorViewId(){
		return this.IconColorViewID;
	}
	
	public int[] hTextViewid() {
		return this.textViewID;
	}
	
	public int[] hUseViewid() {
		return this.useViewID;
		
	}
	
	//返回小的Id
	public int[] mLayoutId() {
		// The m getters read the same fields as the h getters, so the getter name does not select
		// a set.
		return this.layoutID;
	}
	
	public int[] mIconViewId() {
		return this.IconViewID;
	}
	
	public int[] mIconColorViewId(){
		return this.IconColorViewID;
	}
	
	public int[] mTextViewid() {
		return this.textViewID;
	}
	
	public int[] mUseViewid() {
		return this.useViewID;
		
	}

}
