/*
 * Hosts the privacy locker's four tabbed pages (image, video, file, contact), each a
 * BasePasswordFragment built from the PasswordInfo in the launch intent. Without that extra, the
 * activity finishes and opens the password screen. Back, key presses, activity results and SD-card
 * removal go to the fragment at currentTab, and a password change reported in a result reloads
 * PasswordInfo and passes it to every tab. The static selectedTab and
 * PrivacyPhotoFragment.resetOnExit are shared beyond this class and are reset on exit. Tip and
 * scan-progress dialogs are built here, and their buttons go to listener classes created with this
 * activity.
 */
package com.jalnerel.mobilecare.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.helper.ScanCallback;
import com.jalnerel.mobilecare.model.PasswordInfo;
import com.jalnerel.mobilecare.preference.PrivacyPreferenceActivity;
import com.jalnerel.mobilecare.data.CategoryStore;
import com.jalnerel.mobilecare.storage.PrivacyPrefs;
import com.jalnerel.mobilecare.storage.PrivacyLockerStore;
import com.jalnerel.mobilecare.privacy.BasePasswordFragment;
import com.jalnerel.mobilecare.privacy.PrivacyPhotoFragment;
import com.jalnerel.mobilecare.privacy.PrivacyGridFragment;
import com.jalnerel.mobilecare.privacy.PrivacyLockerFragment;
import com.jalnerel.mobilecare.privacy.PrivacyFileFragment;
import com.jalnerel.mobilecare.customview.lollipop.LollipopDialog;
import com.jalnerel.mobilecare.customview.ButtonCallback;
import com.jalnerel.mobilecare.helper.ActivityStateHelper;
import com.jalnerel.mobilecare.helper.PrivacyFileScanner;

import java.util.ArrayList;
import java.util.List;

public class PrivacyLockerActivity extends BaseTableActivity {

	public static final int MODE_ALL = 3;

	/**
	 * Tab indexes match the order in which createPagerAdapter adds the fragments, so TAB_CONTACT
	 * (3) is the PrivacyLockerFragment.
	 */
	public static final int TAB_IMAGE = 0;
	public static final int TAB_VIDEO = 1;
	public static final int TAB_FILE = 2;
	public static final int TAB_CONTACT = 3;
	boolean firstLaunch = true;
	PasswordInfo passwordInfo;
	/**
	 * Static: written by onPageSelected, read by onEnterForeground and reset to TAB_IMAGE in
	 * onDestroy.
	 */
	public static int selectedTab;
	List<BasePasswordFragment> tabs;
	CategoryStore lockSettings;
	public int tabIndex;

	LollipopDialog scanDialog;
	ImageView scanIconView;
	TextView scanMessageView;
	RotateAnimation spinAnimation;

	public PrivacyFileScanner lockerHelper;
	private ActivityStateHelper stateHelper;

	private boolean showScanTips;
	private PrivacyPrefs scanSettings;
	boolean isScanning;
	public int scanCount;

	public ScanCallback callback = new ScanProgressListener(this);

	public static Intent createIntent(Context context, PasswordInfo pwdInfo) {
		return createIntentWithFlags(context, pwdInfo, false, false);
	}

	/**
	 * Extras travel under "param1" (password), "param2" (first entry) and "param3" (from
	 * settings). FLAG_ACTIVITY_CLEAR_TOP reuses a running instance and clears the activities above
	 * it.
	 */
	public static Intent createIntentWithFlags(Context context, PasswordInfo pwdInfo,
			boolean firstEntered, boolean fromSettings) {
		Intent intent = new Intent(context, PrivacyLockerActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("param1", pwdInfo);
		intent.putExtra("param2", firstEntered);
		intent.putExtra("param3", fromSettings);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		passwordInfo = (PasswordInfo) intent.getSerializableExtra("param1");
		// Returns before setupViews, so no views, tabs or stateHelper are created for this
		// instance.
		if (passwordInfo == null) {
			finish();
			Intent pwdIntent = PrivacyPasswordActivity.baseIntent(this);
			startActivity(pwdIntent);
			return;
		}

		setupViews(R.layout.layout_anti_theft_main_content);
		tabStrip.setIndicatorColorResource(R.color.brownish_color);

		stateHelper = new ActivityStateHelper(this);

		lockSettings = CategoryStore.getInstance();
		// The remember-password dialog shows only on first entry, only when not launched from
		// settings, and only while the store asks for it. The flag is stored as false right away,
		// so it shows once.
		if (intent.getBooleanExtra("param2", false) && !intent.getBooleanExtra("param3", false)
				&& lockSettings.shouldShowRememberTips()) {
			lockSettings.setRememberTipsShown(false);
			LollipopDialog normalDialog = new LollipopDialog(this);
			normalDialog.setTitle(getLocalizedString("privacy_remember_password_tips"));
			normalDialog.setTitleSize(15.0F);
			// LollipopDialog takes a drawable here (3 was an icon number that no resource carries).
			normalDialog.setIconResource(R.drawable.icon_tips);
			normalDialog.setTitleColor(getColor2(R.color.dialog_title_color));
			normalDialog.setMessage(getLocalizedString("privacy_note_tips_2"));
			normalDialog.setPositiveButton((Object) getLocalizedString("ok"),
					(ButtonCallback) null);
			normalDialog.display();
		}
		if (lockSettings.isScanTipsNeeded()) {
			showTip("privacy_files_scan_tips");
		}
		scanSettings = PrivacyPrefs.getInstance();
		// While this is true, the more icon keeps an oval background, which onEnterForeground
		// clears once.
		showScanTips = scanSettings.isScanTipsShown();
		if (showScanTips) {
			moreIcon.setBackgroundResource(R.drawable.skin_bg_oval_selector_small);
		}
		moreIcon.setVisibility(View.VISIBLE);
		moreIcon.setOnClickListener(clickListener);
		rightIcon.setVisibility(View.VISIBLE);
		rightIcon.setImageResource(R.drawable.skin_img_privacy_preference);
	}

	@Override
	protected Object getPageKey() {
		return getLocalizedString("privacy");
	}

	@Override
	protected PagerAdapter createPagerAdapter() {
		String[] titles = new String[] { getLocalizedString("classified_image"),
				getLocalizedString("classified_video"),
				getLocalizedString("classified_files"),
				getLocalizedString("classified_address_book") };
		tabs = new ArrayList<BasePasswordFragment>();
		tabs.add(PrivacyPhotoFragment.newInstance(passwordInfo));
		tabs.add(PrivacyGridFragment.newInstance(passwordInfo));
		tabs.add(PrivacyFileFragment.newInstance(passwordInfo));
		tabs.add(PrivacyLockerFragment.newInstance(passwordInfo));
		return createAdapter(titles, tabs);
	}

	@Override
	public void onPageSelected(int position) {
		PrivacyLockerActivity.selectedTab = position;
		// The contact tab's isVerified is called when currentTab is that tab, before
		// super.onPageSelected runs.
		if (currentTab == TAB_CONTACT) {
			tabs.get(TAB_CONTACT).isVerified();
		}
		super.onPageSelected(position);
		// The contact tab shows the home icon and a plus image. Other tabs hide the home icon and
		// show the more image.
		if (position == TAB_CONTACT) {
			homeIcon.setVisibility(View.VISIBLE);
			moreIcon.setImageResource(R.drawable.skin_img_plus);
			if (showScanTips) {
				moreIcon.setBackgroundResource(0);
			}
		} else {
			if (showScanTips) {
				moreIcon.setBackgroundResource(R.drawable.skin_bg_oval_selector_small);
			}
			moreIcon.setImageResource(R.drawable.skin_img_more);
			homeIcon.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onEnterForeground() {
		// On the contact tab, the fragment is reset. On other tabs, the scan-tip highlight is
		// cleared and saved as shown, and then the scan tip dialog opens.
		if (selectedTab == TAB_CONTACT) {
			tabs.get(selectedTab).reset();
		} else {
			if (showScanTips) {
				showScanTips = false;
				scanSettings.setScanTipsShown(false);
				moreIcon.setBackgroundResource(0);
			}
			showTip("privacy_scan_tips");
		}

		super.onEnterForeground();
	}

	@Override
	protected void onDataReady() {
		// The preferences result comes back with request code 1.
		tabs.get(TAB_CONTACT).isVerified();
		// Opens preferences with "param1" set to true, after calling the contact tab's isVerified.
		Intent intent = new Intent(this, PrivacyPreferenceActivity.class);
		intent.putExtra("param1", true);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivityForResult(intent, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every result goes to the current tab first, whatever its request code. The password is
		// then reread from PrivacyLockerStore only when "pwdchanged" is true.
		tabs.get(currentTab).onActivityResult(requestCode, resultCode, data);
		if (data != null && data.hasExtra("pwdchanged")
				&& data.getBooleanExtra("pwdchanged", false)) {
			passwordInfo = PrivacyLockerStore.getInstance().getPasswordInfo();
			for (BasePasswordFragment t : tabs) {
				t.onPasswordResult(passwordInfo);
			}
		}
	}

	@Override
	protected void onSdCardRemoved() {
		tabs.get(currentTab).onSdCardRemoved();
		showDialog(null, getLocalizedString("sdcard_removed_tip"), true);
	}

	@Override
	protected void onReleaseResources() {
		showTip("privacy_files_scan_tips");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// stateHelper and tabs are null when onCreate returned early for a missing password, hence
		// the null checks here and in onDestroy.
		if (stateHelper != null) {
			stateHelper.saveState(outState);
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if (stateHelper != null) {
			stateHelper.restoreState(savedInstanceState);
		}
	}

	@Override
	protected void onDestroy() {
		if (stateHelper != null) {
			stateHelper.release();
		}
		if (tabs != null) {
			for (BasePasswordFragment t : tabs) {
				t.onDestroy();
			}
		}
		// Resets the shared static state so the next launch starts on the image tab.
		PrivacyLockerActivity.selectedTab = TAB_IMAGE;
		PrivacyPhotoFragment.resetOnExit = true;
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// The activity leaves only when the current tab's isVerified returns false; true means the
		// tab took the back press.
		if (!tabs.get(currentTab).isVerified()) {
			super.onBackPressed();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The current tab sees the key first, and the base class handles it only when the tab
		// returns false.
		if (!tabs.get(currentTab).handleKey(keyCode, event)) {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	/**
	 * content is a string key passed to getLocalizedString. The cancel button has no callback, and
	 * OK goes to a ScanStartClickListener.
	 */
	public void showTip(String content) {
		final LollipopDialog tipsDialog = new LollipopDialog(this);
		tipsDialog.setMessage(getLocalizedString(content));
		tipsDialog.setNegativeButton(getLocalizedString("cancel"), null);
		tipsDialog.setPositiveButton(getLocalizedString("ok"), new ScanStartClickListener(this));
		tipsDialog.display();
	}

	/**
	 * The dialog cannot be cancelled, and its button bar starts hidden. spinAnimation is only
	 * configured here: one full turn about the view's centre every 500 ms, repeating forever at a
	 * constant speed.
	 */
	final void showScanDialog() {
		scanDialog = new LollipopDialog(this);
		scanDialog.setCustomView(LayoutInflater.from(this).inflate(
				R.layout.layout_privacy_scan_progress_dialog, null));

		View contentView = scanDialog.getCustomView();
		scanMessageView = contentView.findViewById(R.id.text);
		scanIconView = contentView.findViewById(R.id.iv_loading);

		scanDialog.setCancelable(false);
		scanDialog
				.setPositiveButton(getLocalizedString("cancel"), new StopScanClickListener(this));
		scanDialog.setNegativeButton(getLocalizedString("seeting_feedback"),
				new FeedbackClickListener(this));
		scanDialog.getButtonBar().setVisibility(View.GONE);
		scanDialog.display();

		spinAnimation = new RotateAnimation(0, 360, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		spinAnimation.setDuration(500);
		spinAnimation.setRepeatCount(RotateAnimation.INFINITE);
		spinAnimation.setInterpolator(new LinearInterpolator());
	}

	@Override
	public void finish() {
		// resetOnExit is set on finish as well as in onDestroy, so both exit paths mark the photo
		// fragment for reset.
		PrivacyPhotoFragment.resetOnExit = true;
		super.finish();
	}
}
