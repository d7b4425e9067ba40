package com.jalnerel.mobilecare.helper;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

/**
 * Locks a privacy screen again when the screen goes off: the screen closes, so its content is
 * shown again only after the password. A screen rebuilt from a state saved after that closes too.
 */
public class ActivityStateHelper {

    private static final String KEY_LOCKED = "privacy_screen_locked";

    private final Activity activity;
    private boolean locked;

    private final BroadcastReceiver screenOffReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            locked = true;
            activity.finish();
        }
    };

    public ActivityStateHelper(Activity activity) {
        this.activity = activity;
        activity.registerReceiver(screenOffReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
    }

    public void saveState(Bundle outState) {
        outState.putBoolean(KEY_LOCKED, locked);
    }

    public void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.getBoolean(KEY_LOCKED)) {
            activity.finish();
        }
    }

    public void release() {
        activity.unregisterReceiver(screenOffReceiver);
    }
}
