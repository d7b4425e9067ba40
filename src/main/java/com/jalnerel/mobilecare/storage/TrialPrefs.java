/*
 * Stores two trial switches and a tip timestamp in the shared "config" file, and decides trial
 * expiry from that timestamp.
 */
package com.jalnerel.mobilecare.storage;

public class TrialPrefs extends BasePrefs{
	private final String buttonSwitchKey = "trial_button_switch";
	private final String commentSwitchKey = "trial_comment_switch";
	private final String tipTimeKey = "trial_tip_time";
	/**
	 * Four days: 4 * 24 * 60 * 60 * 1000 = 345,600,000 ms.
	 */
	private final long trialPeriodMillis = 4 * 24 * 60 * 60 * 1000L;

	public TrialPrefs() {
		super();
	}

	public void setButtonSwitch(int switchValue) {
		putInt2(buttonSwitchKey, switchValue);
	}

	public boolean isButtonSwitchOn() {
		return getInt(buttonSwitchKey) == 1;
	}

	public void setCommentSwitch(int switchValue) {
		putInt2(commentSwitchKey, switchValue);
	}

	public void setTipTime(long tipTime) {
		putLong2(tipTimeKey, tipTime);
	}

	public boolean isTrialExpired() {
		long tipTime = getLong(tipTimeKey);
		// A time that was never set reads as -1 and never expires. With the tip time five days
		// back, the gap is 432,000,000 ms, above the limit, so the result is true; exactly four
		// days back still gives false.
		if (tipTime > 0 && System.currentTimeMillis() - tipTime > trialPeriodMillis) {
			return true;
		}
		return false;
	}
}
