/*
 * Handles taps on child rows of the drawer list. It first closes the drawer, then looks up the
 * item through the controller's adapter, adds CLEAR_TOP to that item's own stored intent and
 * starts it, or does nothing more when the intent is null; returning false leaves the click
 * unconsumed.
 */
package com.jalnerel.mobilecare.helper;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;

class MenuChildClickListener implements ExpandableListView.OnChildClickListener {
	final MainDrawerController menu;
	final Activity activity;
	MenuChildClickListener(MainDrawerController menu, Activity activity) {
		this.menu = menu;
		this.activity = activity;
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		menu.closeDrawer();
		MenuItem item = menu.menuAdapter.getChildItem(groupPosition, childPosition);
		if (item.intent != null) {
			item.intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			activity.startActivity(item.intent);
		}
		return false;
	}
};
