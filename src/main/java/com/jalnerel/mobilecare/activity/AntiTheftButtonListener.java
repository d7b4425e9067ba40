package com.jalnerel.mobilecare.activity;

import android.widget.Button;

import com.jalnerel.mobilecare.customview.ButtonCallback;
import com.jalnerel.mobilecare.message.MessageDispatcher;

class AntiTheftButtonListener implements ButtonCallback {

	final AntiTheftActivity activity;

    AntiTheftButtonListener(AntiTheftActivity activity) {
		this.activity = activity;
	}

    @Override
	public void onButtonClick(Button btn) {
		MessageDispatcher.getInstance().sendAction(MessageDispatcher.ANTI_THEFT_BUTTON_CLICKED);
	}

}
