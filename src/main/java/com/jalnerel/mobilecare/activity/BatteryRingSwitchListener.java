/*
 * Handles the ringer mute switch on the battery mode editor. Checking it silences the ringer and
 * disables the volume slider. Unchecking it chooses the ringer mode from the slider and re-enables
 * the slider.
 */
package com.jalnerel.mobilecare.activity;

import android.widget.CompoundButton;

class BatteryRingSwitchListener implements CompoundButton.OnCheckedChangeListener {
	final BatteryModeModifyActivity activity;

	BatteryRingSwitchListener(BatteryModeModifyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			activity.volumeSeek.setEnabled(false);
			activity.settingsHelper.setRingerSilent();
			
			activity.volumeValue.setText(activity.loadString("battery_switch_ring_mute"));

		} else {
			// A slider at 0 means vibrate. A positive value rings at that volume. Any other value,
			// which would only be negative, stays silent.
			if (activity.volumeSeek.getProgress() == 0) {
				activity.settingsHelper.setRingerVibrate();
				activity.volumeValue.setText(activity.loadString("battery_mode_sound_vibrate")); // 震动
			} else if (activity.volumeSeek.getProgress() > 0) {
				activity.settingsHelper.setRingerNormal();
				activity.settingsHelper.setVolume(activity.volumeSeek.getProgress());

				activity.volumeValue.setText(activity.loadString("battery_mode_sound_ring"));
			} else {
				activity.settingsHelper.setRingerSilent();
				activity.volumeValue
						.setText(activity.loadString("battery_switch_ring_mute"));
			}
			activity.volumeSeek.setEnabled(true);
		}
	}

}
