/*
 * Builds and runs the app's main navigation drawer. The constructor finds the drawer views, sets
 * up two promo buttons and the top-bar menu icon, fills an expandable list from a freshly built
 * item list and attaches the listener objects. Those listeners are separate classes that reach
 * back into this controller's package-visible fields, chiefly menuAdapter, menuList,
 * newFeatureFlag and menuIcon, so those fields must be set before any click or drawer event
 * arrives. Item lists are rebuilt from scratch when texts or account state change, and closing the
 * drawer always refreshes the adapter.
 */
package com.jalnerel.mobilecare.helper;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.activity.AboutActivity;
import com.jalnerel.mobilecare.activity.AccountManagerActivity;
import com.jalnerel.mobilecare.activity.AppManagerActivity;
import com.jalnerel.mobilecare.activity.BatteryMainActivity;
import com.jalnerel.mobilecare.activity.AntiHarassActivity;
import com.jalnerel.mobilecare.activity.FAQActivity;
import com.jalnerel.mobilecare.activity.FeedbackActivity;
import com.jalnerel.mobilecare.activity.PrivacyAdvisorActivity;
import com.jalnerel.mobilecare.activity.PrivacyLockerActivity;
import com.jalnerel.mobilecare.activity.RestoreContactsActivity;
import com.jalnerel.mobilecare.activity.UpgradeActivity;
import com.jalnerel.mobilecare.storage.AccountPreferences;
import com.jalnerel.mobilecare.storage.NewFeatureTipConfig;
import com.jalnerel.mobilecare.customview.AnimatedExpandableListView;
import com.jalnerel.mobilecare.customview.lollipop.RippleFrameLayout;
import com.jalnerel.mobilecare.customview.lollipop.RippleImageView;
import com.jalnerel.mobilecare.preference.MobileCarePreferenceActivity;
import com.jalnerel.mobilecare.statistic.InstallTracker;
import com.jalnerel.mobilecare.util.DeviceUtils;
import com.jalnerel.mobilecare.util.ViewUtils;

import java.util.ArrayList;

public class MainDrawerController implements View.OnClickListener {
	Activity activity;
	AnimatedExpandableListView menuList;
	ImageView menuIcon;
	NewFeatureTipConfig newFeatureFlag;
	MenuExpandableAdapter menuAdapter;
	/**
	 * Shared account settings; both the promo area's visibility and the cloud-backup entry depend
	 * on them.
	 */
	AccountPreferences config = AccountPreferences.getInstance();
	
	private DrawerLayout drawerLayout;
	private View drawerView;
	private RippleFrameLayout licenseButton;
	private RippleFrameLayout moreButton;
	private TextView licenseText;
	private TextView moreText;
	private View promoContainer;
	/**
	 * The license promo button calls this object's syncProfile; the callback set on it is a
	 * MenuCallback.
	 */
	private ProfileSyncManager drawerHelper;

	public MainDrawerController(Activity activity, ImageView menuIcon) {
		this.activity = activity;
		final Resources res = activity.getResources();
        // The activity's content view must already be set, because every view here is looked up
        // from it and a missing id fails at its first use below.
        drawerLayout = activity.findViewById(R.id.left_drawer_main);
        drawerView = activity.findViewById(R.id.menu_list);
        menuList = (AnimatedExpandableListView)ViewUtils.findView(drawerView, R.id.menu_list_view);
        
        promoContainer = ViewUtils.findView(drawerView, R.id.drawer_promo_container);
        // Promo buttons are hidden for accounts where isTypeOne holds; refreshMenu applies this
        // rule again later.
        promoContainer.setVisibility(config.isTypeOne() ? View.GONE : View.VISIBLE);
        
        licenseButton = (RippleFrameLayout)ViewUtils.findView(promoContainer, R.id.quick_update);
        licenseButton.setRippleColor(res.getColor(R.color.drawer_item_ripple_color));
        licenseButton.setOnClickListener(this);
        licenseText = (TextView)ViewUtils.findView(licenseButton, R.id.quick_update_text);
        licenseText.setText(localize("license_title"));

        moreButton = (RippleFrameLayout)ViewUtils.findView(promoContainer, R.id.get_more);
        moreButton.setRippleColor(res.getColor(R.color.drawer_item_ripple_color));
        moreButton.setOnClickListener(this);
        moreText = (TextView)ViewUtils.findView(moreButton, R.id.get_more_text);
        moreText.setText(localize("get_more"));
        
        this.menuIcon = menuIcon;
        this.menuIcon.setEnabled(true);
        this.menuIcon.setImageResource(R.drawable.top_bar_menu_btn);
        if (this.menuIcon instanceof RippleImageView) {
        	((RippleImageView)this.menuIcon).setCircleRipple(true);
        }
        newFeatureFlag = new NewFeatureTipConfig();
        // While the main-menu tip flag is on, the icon gets a highlight background;
        // MenuDrawerListener clears both on the first drawer open.
        if (newFeatureFlag.isMainMenuTip()) {
        	this.menuIcon.setBackgroundResource(R.drawable.top_bar_menu_tip_bg);
        }
        this.menuIcon.setOnClickListener(this);
        
		// setDrawerListener replaces any listener already on the layout rather than adding one.
		drawerLayout.setDrawerListener(new MenuDrawerListener(this));
		
		menuAdapter = new MenuExpandableAdapter(this, activity, buildMenuItems());
		// A null indicator removes the list's default expand arrow.
		menuList.setGroupIndicator(null);
		menuList.setAdapter(menuAdapter);
		
		menuList.setOnGroupClickListener(new MenuGroupClickListener(this, activity));
		menuList.setOnChildClickListener(new MenuChildClickListener(this, activity));

		drawerHelper = new ProfileSyncManager(activity);
		drawerHelper.setCallback(new MenuCallback(this, activity));
	}

	private boolean shouldShowCloudBackup() {
        // Cloud backup is listed only when three things hold: the device does not report backup as
        // both unsupported and disabled, the user is logged in, and a backup time above zero is
        // stored. For example, unsupported but not disabled, logged in, with backup time 0, still
        // hides the entry.
        return !(DeviceUtils.isCloudBackupUnsupported() && DeviceUtils.isCloudBackupDisabled())
                && config.isLoggedIn()
                && AccountPreferences.getInstance().getBackupTime() > 0;
	}
	
	String localize(String key) {
		return StringResources.getString(key);
	}

	/**
	 * Re-reads every localized label: promo texts directly, and menu titles by rebuilding the item
	 * list, since titles are copied into MenuItem objects when they are built.
	 */
	public void refreshTexts() {
		licenseText.setText(localize("license_title"));
        moreText.setText(localize("get_more"));
		menuAdapter.setGroups(buildMenuItems());
		menuAdapter.notifyDataSetChanged();
	}

	/**
	 * Applies the promo visibility rule again and rebuilds the items, so the conditional
	 * cloud-backup entry appears or disappears with account state.
	 */
	public void refreshMenu() {
	    promoContainer.setVisibility(config.isTypeOne() ? View.GONE : View.VISIBLE);
		menuAdapter.setGroups(buildMenuItems());
		menuAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		// In this file, the two promo buttons and the menu icon are the only views given this
		// listener; any id other than the two buttons is treated as the icon and toggles the
		// drawer.
		int id = v.getId();
		if (id == R.id.quick_update) {
			closeDrawer();
			drawerHelper.syncProfile();
		} else if (id == R.id.get_more) {
			InstallTracker.recordAction(29);
			closeDrawer();
			PremiumChecker.getInstance().checkPurchaseConfig();
        } else {
            if (drawerLayout.isDrawerOpen(drawerView)) {
            	drawerLayout.closeDrawer(drawerView);
            } else {
            	drawerLayout.openDrawer(drawerView);
            }
        }
	}

	/**
	 * Rows appear in the order they are added here, and group positions follow that order, so the
	 * conditional cloud-backup entry shifts every later position by one. displayType 1 marks the
	 * first entry, which has no title or icon; 4 marks ordinary entries; 5 marks an entry with
	 * nothing else set. No entry gets subItems, so every group click takes the leaf path in
	 * MenuGroupClickListener.
	 */
	private ArrayList<MenuItem> buildMenuItems() {
		ArrayList<MenuItem> items = new ArrayList<MenuItem>();
		
		Activity activity = this.activity;
		MenuItem menuItem = null;

		menuItem = new MenuItem();
		menuItem.intent = new Intent(activity, AccountManagerActivity.class);
		menuItem.intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		menuItem.displayType = 1;
		items.add(menuItem);

		menuItem = new MenuItem();
		menuItem.title = localize("app_manager");
		// iconRes doubles as the entry's identity: MenuGroupClickListener chooses the tracking
		// action by comparing it, so changing an icon here changes what is recorded.
		menuItem.iconRes = R.drawable.ic_menu_app_manager;
		menuItem.intent = new Intent(activity, AppManagerActivity.class);
		menuItem.intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		menuItem.displayType = 4;
		items.add(menuItem);

		menuItem = new MenuItem();
		menuItem.title = localize("battery");
		menuItem.iconRes = R.drawable.ic_menu_battery;
		menuItem.intent = new Intent(activity, BatteryMainActivity.class);
		menuItem.intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		menuItem.displayType = 4;
		items.add(menuItem);

		menuItem = new MenuItem();
		menuItem.title = localize("anti_spam_str");
		menuItem.iconRes = R.drawable.ic_menu_anti_spam;
		menuItem.intent = new Intent(activity, AntiHarassActivity.class);
		menuItem.intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		menuItem.displayType = 4;
		items.add(menuItem);

		menuItem = new MenuItem();
		menuItem.title = localize("privacy");
		menuItem.iconRes = R.drawable.ic_menu_privacy;
		menuItem.intent = new Intent(activity, PrivacyLockerActivity.class);
		menuItem.intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		menuItem.displayType = 4;
		items.add(menuItem);

		menuItem = new MenuItem();
		menuItem.title = localize("privacy_advisor");
		menuItem.iconRes = R.drawable.about_help_tip;
		menuItem.intent = new Intent(activity, PrivacyAdvisorActivity.class);
		menuItem.intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		menuItem.displayType = 4;
		items.add(menuItem);
		
        if (shouldShowCloudBackup()) {
    		menuItem = new MenuItem();
    		menuItem.title = localize("cloud_backup");
    		menuItem.iconRes = R.drawable.ic_backup;
    		menuItem.intent = new Intent(activity, RestoreContactsActivity.class);
    		menuItem.intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    		menuItem.displayType = 4;
    		items.add(menuItem);
        }

		menuItem = new MenuItem();
		menuItem.displayType = 5;
		items.add(menuItem);

		menuItem = new MenuItem();
		menuItem.title = localize("menu_settings");
		menuItem.iconRes = R.drawable.ic_menu_settings;
		menuItem.intent = new Intent(activity, MobileCarePreferenceActivity.class);
		// Settings is the only entry started with NEW_TASK as well as CLEAR_TOP.
		menuItem.intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		menuItem.intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		menuItem.displayType = 4;
		items.add(menuItem);

		menuItem = new MenuItem();
		menuItem.title = localize("menu_rate_us");
		menuItem.iconRes = R.drawable.ic_menu_rate_us;
		// With no intent, actionType 2 sends the click to the rate-app path instead of starting an
		// activity.
		menuItem.intent = null;
		menuItem.actionType = 2;
		menuItem.displayType = 4;
		items.add(menuItem);

		menuItem = new MenuItem();
		menuItem.title = localize("menu_check_update");
		menuItem.iconRes = R.drawable.ic_menu_check_update;
		menuItem.intent = new Intent(activity, UpgradeActivity.class);
		// UpgradeActivity reads three boolean extras; actionType 1 makes the group listener start
		// it with no transition animation.
		menuItem.intent.putExtra("is_manual_check", true);
		menuItem.intent.putExtra("update_type_app", true);
		menuItem.intent.putExtra("update_type_db", false);
		menuItem.intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		menuItem.actionType = 1;
		menuItem.displayType = 4;
		items.add(menuItem);

		menuItem = new MenuItem();
		menuItem.title = localize("seeting_feedback");
		menuItem.iconRes = R.drawable.ic_menu_feedback;
		menuItem.intent = new Intent(activity, FeedbackActivity.class);
		menuItem.intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		menuItem.displayType = 4;
		items.add(menuItem);

		menuItem = new MenuItem();
		menuItem.title = localize("menu_faqs");
		menuItem.iconRes = R.drawable.ic_menu_faqs;
		menuItem.intent = new Intent(activity, FAQActivity.class);
		menuItem.intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		menuItem.displayType = 4;
		items.add(menuItem);

		menuItem = new MenuItem();
		menuItem.title = localize("setting_other_about");
		menuItem.iconRes = R.drawable.ic_menu_about;
		menuItem.intent = new Intent(activity, AboutActivity.class);
		menuItem.intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		menuItem.displayType = 4;
		items.add(menuItem);

		return items;
	}

	public void onCreated(Bundle savedInstanceState) {
	}

	public void onConfigChanged(Configuration newConfig) {
	}

	public void openDrawer() {
        drawerLayout.openDrawer(drawerView);
	}

	public void closeDrawer() {
		drawerLayout.closeDrawer(drawerView);
		// The refresh lets rows redraw after state that a click may have changed.
		menuAdapter.notifyDataSetChanged();
	}

	public boolean isDrawerOpen() {
        return drawerLayout.isDrawerOpen(drawerView);
	}

	public void toggleDrawer() {
		if (isDrawerOpen()) {
			closeDrawer();
		} else {
			openDrawer();
		}
	}

	/**
	 * An open drawer is closed when the screen changes to or from fullscreen.
	 */
	public void onFullscreenChanged() {
		if (isDrawerOpen()) {
			closeDrawer();
		}
	}

	public boolean handleKey(int keyCode, KeyEvent event) {
		// While the drawer is open, any key closes it and is consumed; while it is closed, only
		// the menu key is consumed, opening the drawer, and every other key returns false for the
		// activity to handle.
		boolean handled = true;
		if (isDrawerOpen()) {
			closeDrawer();
		} else {
			if (keyCode == KeyEvent.KEYCODE_MENU) {
				openDrawer();
			} else {
				handled = false;
			}
		}
		return handled;
	}

}
