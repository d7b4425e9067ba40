/*
 * Handles the auto-brightness switch on the battery mode editor. Checking it disables the slider
 * and applies automatic brightness. Unchecking it applies the slider value and shows that value as
 * a percentage.
 */
package com.jalnerel.mobilecare.activity;

import android.widget.CompoundButton;

class BatteryBrightnessSwitchListener implements CompoundButton.OnCheckedChangeListener {
	final BatteryModeModifyActivity activity;

	BatteryBrightnessSwitchListener(BatteryModeModifyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		int brightness = 0;
		if (isChecked) {
			activity.brightnessSeek.setEnabled(false);
			// -1 is the value this code passes for automatic brightness, as the label set next
			// shows.
			brightness = -1;
			BatteryModeModifyActivity.setScreenBrightness(activity, brightness);

			activity.brightnessValue.setText(activity.loadString("battery_switch_auto"));

		} else {
			// A slider at 0 is raised to 1, so manual brightness is never set to 0.
			if (activity.brightnessSeek.getProgress() == 0) {
				brightness = 1;
			} else {
				brightness = activity.brightnessSeek.getProgress();
			}
			BatteryModeModifyActivity.setScreenBrightness(activity, brightness);
			

			activity.brightnessSeek.setEnabled(true);
			// The 0–255 value is rounded up to a percentage. For example, 128 gives 50.2, shown as
			// 51%, and 1 gives 0.39, shown as 1%.
			int percentBright = (int) Math.ceil((brightness * 100.0f / 255)); // 上整
			activity.brightnessValue.setText(percentBright + "%");
		}
	}

}
