/*
 * Decides what a tap on a drawer group row does. A row without sub-items acts as an entry: if it
 * has an intent, a tracking action chosen by its icon is recorded and the intent is started;
 * without one, the rate or app-details action named by its actionType runs, and the drawer then
 * closes. A row with sub-items expands or collapses with animation instead.
 */
package com.jalnerel.mobilecare.helper;

import android.app.Activity;
import android.view.View;
import android.widget.ExpandableListView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.statistic.InstallTracker;
import com.jalnerel.mobilecare.util.AppDetailsIntents;

class MenuGroupClickListener implements ExpandableListView.OnGroupClickListener {
	final MainDrawerController menu;
	final Activity activity;
	MenuGroupClickListener(MainDrawerController menu, Activity activity) {
		this.menu = menu;
		this.activity = activity;
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
		MenuItem item = menu.menuAdapter.getGroupItem(groupPosition);
		if (item.subItems == null || item.subItems.isEmpty()) {
			if (item.intent != null) {
				// Icons identify the entries, so this chain must stay in step with the icons set
				// in MainDrawerController.buildMenuItems.
				if (item.iconRes == R.drawable.ic_menu_app_manager) {
					InstallTracker.recordAction(19);
				} else if (item.iconRes == R.drawable.ic_menu_battery) {
					InstallTracker.recordAction(22);
					// Clears the battery tip and redraws the rows at once.
					menu.newFeatureFlag.setBatteryTip(false);
					menu.menuAdapter.notifyDataSetChanged();
				} else if (item.iconRes == R.drawable.ic_menu_anti_spam) {
					InstallTracker.recordAction(23);
				} else if (item.iconRes == R.drawable.ic_menu_privacy) {
					InstallTracker.recordAction(24);
				} else if (item.iconRes == R.drawable.about_help_tip) {
					InstallTracker.recordAction(25);
				} else if (item.iconRes == R.drawable.ic_backup) {
                    InstallTracker.recordAction(26);
				}
				activity.startActivity(item.intent);
				if (item.actionType == 1) {
					activity.overridePendingTransition(0, 0);
				}
			} else {
				if (item.actionType == 2) {
					AppDetailsIntents.rateApp(activity);
				} else if (item.actionType == 3) {
					AppDetailsIntents.openAppDetails(activity);
				}
			}
			menu.closeDrawer();
		} else {
			if (menu.menuList.isGroupExpanded(groupPosition)) {
				menu.menuList.collapseGroupAnimated(groupPosition);
			} else {
				menu.menuList.expandGroupAnimated(groupPosition);
			}
		}
		// Always true, so the list's own expand handling never runs.
		return true;
	}
};
