/*
 * Reuses the AntiPhishingActivity screen for the browser surfing guard, reading and writing its
 * state through the BrowserProtectionManager singleton. Turning the guard on takes effect at once,
 * while turning it off first asks for confirmation in a LollipopDialog. Three base hooks are
 * overridden to do nothing.
 */
package com.jalnerel.mobilecare.activity;

import android.os.Bundle;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.customview.lollipop.LollipopDialog;
import com.jalnerel.mobilecare.config.BrowserProtectionManager;

/**
 * 浏览器防护
 * 
 */
public class SurfingProtectionActivity extends AntiPhishingActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		summaryText.setText(getLocalizedString("surfing_guard"));
	}

	@Override
	protected void onToggleClicked() {
	}

	@Override
	protected Object getPageKey() {
		return getLocalizedString("surfing_guard");
	}

	@Override
	protected boolean isProtectionEnabled() {
		return BrowserProtectionManager.getInstance().isSurfingGuardEnabled();
	}

	@Override
	protected void showDisabledState() {
		super.showDisabledState();
		descText.setText(getLocalizedString("surfing_guard_off_tips"));
		phishingStatusIcon.setImageBitmap(decodeBitmap(R.drawable.auditing_norisk));
	}

	@Override
	protected void showEnabledState() {
		super.showEnabledState();
		descText.setText(getLocalizedString("surfing_guard_on_tips"));
		phishingStatusIcon.setImageBitmap(decodeBitmap(R.drawable.auditing_risk));
	}

	@Override
	protected void onToggle() {
		final BrowserProtectionManager mShps = BrowserProtectionManager.getInstance();
		// While the dialog is open, the screen keeps showing the enabled state. Only the OK
		// listener receives the manager to act on, and cancel has no listener.
		if (mShps.isSurfingGuardEnabled()) {
			// 关闭前先确认
			showEnabledState();
			LollipopDialog mDialog = new LollipopDialog(this);
			mDialog.setMessage(getLocalizedString("browser_protection_disable_alert"));
			mDialog.setPositiveButton(getLocalizedString("ok"), new SurfingProtectionButtonListener(this, mShps));
			mDialog.setNegativeButton(getLocalizedString("cancel"), null);
			mDialog.setDismissOnOutside(true);
			mDialog.display();
		} else {
			mShps.setSurfingGuardEnabled(true);
			showEnabledState();
		}

	}

	@Override
	protected void refreshStatusIcon() {
	}

	@Override
	protected void onFullscreenChanged(boolean fullscreen) {
	}
}
