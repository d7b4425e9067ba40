/*
 * Subscribes the activity to the MessageCenter ad channel between creation and teardown, and turns
 * the "param1" extra of each received intent into a ParamUpdateRunnable bound to this activity.
 */
package com.jalnerel.mobilecare.activity;

import android.content.Intent;
import android.os.Bundle;

import com.jalnerel.mobilecare.message.MessageCenter;
import com.jalnerel.mobilecare.message.MessageListener;

public class BaseAdActivity extends BaseTopBarActivity implements MessageListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MessageCenter.getInstance().register(MessageCenter.AD_MESSAGE, this);
	}

	@Override
	protected void onDestroy() {
		MessageCenter.getInstance().unregister(MessageCenter.AD_MESSAGE, this);
		super.onDestroy();
	}

	@Override
	public void onMessageReceived(Intent intent) {
		String param1 = intent.getExtras().getString("param1");
		// runOnUiThread runs the runnable at once when already on the main thread and otherwise
		// posts it there, so the runnable can touch views.
		runOnUiThread(new ParamUpdateRunnable(this, param1));
	}

	protected void onAdMessage(String param1) {

	}

}
