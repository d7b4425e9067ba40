/*
 * Keeps call-blocking switches and the block mode in the block_config preferences through the
 * BasePrefs accessors. applyDefaults writes a full preset: premium, non-lite builds get block mode
 * 0 with the tip, push and cloud switches on, and any other build gets mode 3 with them off. The
 * blacklist and non-contact rule switches are then set as opposites from the stored rule.
 */
package com.jalnerel.mobilecare.storage;

import com.jalnerel.mobilecare.util.DeviceUtils;

public class BlockConfig extends BasePrefs {

	public BlockConfig() {
		super("block_config");
	}

	public boolean isCallBlockingEnabled() {
		return getBoolean("call_blocking_status");
	}

	public void setCallBlockingEnabled(boolean enabled) {
		putBoolean2("call_blocking_status", enabled);
	}

	public boolean isCallBlockingTipShown() {
		return getBoolean("call_blocking_tip_show");
	}

	public void setCallBlockingTipShown(boolean shown) {
		putBoolean2("call_blocking_tip_show", shown);
	}

	public boolean isBlockingPushEnabled() {
		return getBoolean("blocking_push_switch");
	}

	public void setBlockingPushEnabled(boolean enabled) {
		putBoolean2("blocking_push_switch", enabled);
	}

	public void setBlockingCloudEnabled(boolean enabled) {
		putBoolean2("blocking_cloud_switch", enabled);
	}

	public void setBlacklistRuleEnabled(boolean enabled) {
		putBoolean2("call_blocking_rule_blacklist", enabled);
	}

	public void setNonContactRuleEnabled(boolean enabled) {
		putBoolean2("call_blocking_rule_noncontact", enabled);
	}

	public int getCallBlockingRule() {
		return getInt("call_blocking_rule");
	}

	public int getBlockMode() {
		return getInt("block_mode");
	}

	public void setBlockMode(int mode) {
		putInt2("block_mode", mode);
	}

	public void applyDefaults() {
		if(!DeviceUtils.isLiteVersion() && DeviceUtils.isPremiumVersion()){
			setBlockMode(0);
			setCallBlockingTipShown(true);
			setBlockingPushEnabled(true);
			setBlockingCloudEnabled(true);
		}else{
			setBlockMode(3);
			setCallBlockingTipShown(false);
			setBlockingPushEnabled(false);
			setBlockingCloudEnabled(false);
		}
		// Only a stored rule equal to BLACKLIST (0) enables the blacklist switch; every other
		// value enables the non-contact switch instead.
		if (getCallBlockingRule() == CallBlockingRule.BLACKLIST) {
			setBlacklistRuleEnabled(true);
			setNonContactRuleEnabled(false);
		} else {
			setBlacklistRuleEnabled(false);
			setNonContactRuleEnabled(true);
		}
	}

	class CallBlockingRule {
		public static final int BLACKLIST = 0;
	}
}
