/*
 * Plain record for one drawer row, filled by MainDrawerController.buildMenuItems and read by the
 * adapter and the click listeners.
 */
package com.jalnerel.mobilecare.helper;

import android.content.Intent;

import java.util.ArrayList;

class MenuItem {
	public String title;
	public int iconRes;
	public Intent intent;
	public ArrayList<MenuItem> subItems;
	public int displayType;
	public int actionType = 0;
}
