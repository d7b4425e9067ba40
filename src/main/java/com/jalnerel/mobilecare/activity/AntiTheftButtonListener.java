/*
 * Button callback for the anti-theft screen that sends the try-device-alarm system message on any
 * click, whichever button is passed.
 */
package com.jalnerel.mobilecare.activity;

import android.widget.Button;

import com.jalnerel.mobilecare.customview.ButtonCallback;
import com.jalnerel.mobilecare.message.SystemMessage;

class AntiTheftButtonListener implements ButtonCallback {

	final AntiTheftActivity activity;

    AntiTheftButtonListener(AntiTheftActivity activity) {
		this.activity = activity;
	}

    @Override
	public void onButtonClick(Button btn) {
		// The message goes through the shared SystemMessage singleton, so the activity itself does
		// nothing here.
		SystemMessage.getInstance().send(SystemMessage.ANTI_THEFT_TRY_DEVICEALARM);
	}

}
