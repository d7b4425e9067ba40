/*
 * On confirm, reads the time picker and builds a zero-padded HH:mm string for the activity's label
 * and scan settings.
 */
package com.jalnerel.mobilecare.preference;

import android.widget.Button;
import android.widget.TimePicker;

import com.jalnerel.mobilecare.customview.ButtonCallback;

class ScanTimeSetListener implements ButtonCallback {
	final ScanPreferenceActivity activity;
	final TimePicker picker;

	ScanTimeSetListener(ScanPreferenceActivity activity, TimePicker picker) {
		this.activity = activity;
		this.picker = picker;
	}

	@Override
	public void onButtonClick(Button button) {
		// Clearing focus first commits any value still being typed into the picker before it is
		// read.
		picker.clearFocus();
		int currentHour = picker.getCurrentHour();
		int currentMinute = picker.getCurrentMinute();
		String timeStr = "";
		// Values under 10 get a leading zero, so hour 7 and minute 5 give 07:05, while hour 14 and
		// minute 30 give 14:30.
		if (currentHour < 10) {
			timeStr += ("0" + currentHour);
		} else {
			timeStr += ("" + currentHour);
		}
		timeStr += ":";
		if (currentMinute < 10) {
			timeStr += ("0" + currentMinute);
		} else {
			timeStr += ("" + currentMinute);
		}

		// Only a time that differs from the shown text is saved, so confirming an unchanged time
		// writes nothing.
		if (!activity.timeText.getText().toString().equals(timeStr)) {
			activity.timeText.setText(timeStr);
			activity.scanSettings.setAutoScanTime(timeStr);
		}
	}
}
