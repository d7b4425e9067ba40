/*
 * Posts screen on and off events to MessageCenter and starts or stops ForegroundAppMonitor with
 * the screen. The constructor and the screen-on branch call getInstance with the same
 * ScreenStateCallback listener, and the screen-off branch calls release.
 */
package com.jalnerel.mobilecare.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jalnerel.mobilecare.helper.StringResources;
import com.jalnerel.mobilecare.message.MessageCenter;
import com.jalnerel.mobilecare.service.ForegroundAppListener;
import com.jalnerel.mobilecare.service.ForegroundAppMonitor;
import com.jalnerel.mobilecare.util.AppEnvironment;

public class ScreenBroadcastReceiver extends BroadcastReceiver {
    /**
     * One listener, bound to this receiver, is handed to the monitor each time it is obtained.
     */
    private ForegroundAppListener screenListener = new ScreenStateCallback(this);

    public ScreenBroadcastReceiver(Context context) {
        ForegroundAppMonitor.getInstance(context, screenListener);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            MessageCenter.getInstance().send(MessageCenter.MSG_SCREEN_OFF);
            ForegroundAppMonitor.release();
        } else if (Intent.ACTION_SCREEN_ON.equals(action)) {
            StringResources resourceStrings = StringResources.getInstance();
            // When the string resources are not loaded on screen-on, the environment is refreshed
            // before MSG_SCREEN_ON is posted.
            if (!resourceStrings.isLoaded()) {
                AppEnvironment.refresh();
            }
            MessageCenter.getInstance().send(MessageCenter.MSG_SCREEN_ON);
            ForegroundAppMonitor.getInstance(context, screenListener);
        }
    }
}
