/*
 * Reacts to a change in the block-mode radio group by storing the matching mode in the activity's
 * block settings. LG devices, and devices that DeviceUtils does not report as phones, get a
 * warning dialog instead. In both of those cases the disable button is checked and no mode is
 * stored.
 */
package com.jalnerel.mobilecare.preference;

import android.widget.RadioGroup;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.dao.BlockConfig;
import com.jalnerel.mobilecare.util.DeviceUtils;

class BlockModeCheckedListener implements RadioGroup.OnCheckedChangeListener {
	final BlockModeSettingActivity activity;

	BlockModeCheckedListener(BlockModeSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// The LG check runs before the phone check, so an LG device gets the LG warning even if it
		// is not a phone.
		if (DeviceUtils.isLgDevice()) {
			this.activity.showDialog(null, this.activity.getLocalizedString("msg_filter_lg_warning"), false);
			this.activity.disableButton.setChecked(true);
			return;
		}
		if (!DeviceUtils.isPhone()) {
			this.activity.showDialog(null, this.activity.getLocalizedString("msg_filter_tablet_warning"), false);
			this.activity.disableButton.setChecked(true);
			return;
		}
		// Stored values are BlockConfig's: black list 0, white list 1, white list and contacts 2,
		// disabled 3; an unknown id stores nothing.
		if (checkedId == R.id.block_disable) {
			this.activity.blockSettings.setBlockMode(BlockConfig.BLOCK_MODE_DISABLED);
		} else if (checkedId == R.id.block_mode_black_list) {
			this.activity.blockSettings.setBlockMode(BlockConfig.BLOCK_MODE_BLACK_LIST);
		} else if (checkedId == R.id.block_mode_white_list) {
			this.activity.blockSettings.setBlockMode(BlockConfig.BLOCK_MODE_ALLOW_LIST);
		} else if (checkedId == R.id.block_list_contacts) {
			this.activity.blockSettings.setBlockMode(BlockConfig.BLOCK_MODE_ALLOW_LIST_AND_CONTACT);
		}
	}
}
