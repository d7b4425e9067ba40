/*
 * Callback for the asynchronous MobVista SDK init. It stores whether init succeeded in
 * PromotionConfigPrefs, then sends two EventBus actions.
 */
package com.jalnerel.mobilecare.activity;

import android.util.Log;

import com.jalnerel.mobilecare.message.EventBus;
import com.jalnerel.mobilecare.storage.PromotionConfigPrefs;
import com.mobvista.msdk.MobVistaSDK.InitAsyncComplete;

class SdkInitCallback implements InitAsyncComplete {

	final WelcomeActivity activity;

	SdkInitCallback(WelcomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onComplete(boolean isSuccessed) {
		Log.i("demo", "init async complete = " + isSuccessed);
		PromotionConfigPrefs facebookAdStorage = new PromotionConfigPrefs();
		facebookAdStorage.setAdCanUse(isSuccessed);
		// The flag is stored before the actions go out, and both actions are sent whatever the
		// value of isSuccessed.
		EventBus.getInstance().sendAction(EventBus.facebookAdInitSuccessAction);
		EventBus.getInstance().sendAction(EventBus.facebookAdReloadAction);
	}
}
