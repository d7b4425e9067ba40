/*
 * Reacts only to the drawer opening. The first open while the main-menu tip flag is set turns that
 * flag off in NewFeatureTipConfig and clears the highlight background that MainDrawerController
 * put on the menu icon, so later opens change nothing.
 */
package com.jalnerel.mobilecare.helper;

import android.graphics.drawable.Drawable;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

import com.jalnerel.mobilecare.util.UiCompat;

class MenuDrawerListener implements DrawerLayout.DrawerListener {
	final MainDrawerController menu;
	MenuDrawerListener(MainDrawerController menu) {
		this.menu = menu;
	}

	public void onDrawerStateChanged(int newState) {
	}

	public void onDrawerSlide(View drawerView, float slideOffset) {
	}

	public void onDrawerOpened(View drawerView) {
		 if (menu.newFeatureFlag.isMainMenuTip()) {
			 menu.newFeatureFlag.setMainMenuTip(false);
			 UiCompat.setBackgroundCompat(menu.menuIcon, (Drawable) null);
		 }
	}

	public void onDrawerClosed(View drawerView) {
	}
};
