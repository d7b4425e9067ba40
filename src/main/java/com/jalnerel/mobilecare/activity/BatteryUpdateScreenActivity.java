/*
 * A title-less screen that, on creation, sets BatteryPrefs' battery-first flag, the one
 * BatteryMainActivity checks before loading modes. It also loads the modes through
 * BatteryModeManager and applies the default mode. It then waits for a brightness-update message
 * from MessageCenter, writes that brightness to the system and to this window, and closes itself.
 */
package com.jalnerel.mobilecare.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.jalnerel.mobilecare.storage.BatteryPrefs;
import com.jalnerel.mobilecare.helper.SystemSettingsHelper;
import com.jalnerel.mobilecare.helper.BatteryHelper;
import com.jalnerel.mobilecare.helper.BatteryModeManager;
import com.jalnerel.mobilecare.message.MessageCenter;
import com.jalnerel.mobilecare.message.MessageListener;

public class BatteryUpdateScreenActivity extends BaseActivity implements MessageListener {
    private BatteryHelper batteryHelper = new BatteryHelper();
    private BatteryPrefs settings = new BatteryPrefs();
    private SystemSettingsHelper displayHelper = new SystemSettingsHelper();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate, ahead of any content, as requestWindowFeature requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        settings.setBatteryFirst(true);
        BatteryModeManager.getInstance().getModes();
        batteryHelper.setMode("battery mode default");

        MessageCenter.getInstance().register(MessageCenter.ACTION_BRIGHTNESS_UPDATE, this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate, so MessageCenter stops delivering to this
        // activity once it is destroyed.
        MessageCenter.getInstance().unregister(MessageCenter.ACTION_BRIGHTNESS_UPDATE, this);
    }

    @Override
    public void onMessageReceived(Intent intent) {
        String action = intent.getAction();
        if (MessageCenter.ACTION_BRIGHTNESS_UPDATE.equals(action)) {
            String text = intent.getStringExtra("brightValue");
            // The brightness arrives as a string extra; a missing or non-numeric value throws
            // NumberFormatException.
            int bright = Integer.valueOf(text);
            displayHelper.setBrightness(bright);
            displayHelper.setWindowBrightness(this, bright);
            // The screen finishes after the first brightness update it handles.
            finish();
        }
    }
}
