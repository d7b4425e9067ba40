package com.jalnerel.mobilecare.preference;

import android.widget.RadioGroup;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.util.DeviceUtils;

class BlockModeCheckedListener implements RadioGroup.OnCheckedChangeListener {
	final BlockModeSettingActivity activity;

	BlockModeCheckedListener(BlockModeSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// LG devices and non-phones are refused before any mode is saved, and the group is forced
		// back to disable.
		if (DeviceUtils.isLgDevice()) {
			this.activity.showMessage(this.activity.getLocalizedText("msg_filter_lg_warning"));
			this.activity.disableButton.setChecked(true);
			return;
		}
		if (!DeviceUtils.isPhone()) {
			this.activity.showMessage(this.activity.getLocalizedText("msg_filter_tablet_warning"));
			this.activity.disableButton.setChecked(true);
			return;
		}
		// Stored values are disable 0, blacklist 1, whitelist 2 and allow all 3; an unknown id
		// stores nothing.
		if (checkedId == R.id.check_button_disable) {
			this.activity.blockSettings.setBlockMode(0);
		} else if (checkedId == R.id.check_button_blacklist) {
			this.activity.blockSettings.setBlockMode(1);
		} else if (checkedId == R.id.check_button_whitelist) {
			this.activity.blockSettings.setBlockMode(2);
		} else if (checkedId == R.id.check_button_allowall) {
			this.activity.blockSettings.setBlockMode(3);
		}
	}
}
