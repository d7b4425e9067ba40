package com.jalnerel.mobilecare.patch;

import android.content.Intent;

import com.jalnerel.mobilecare.message.IntentListener;
import com.jalnerel.mobilecare.util.AppEnv;

final class NetworkStateListener implements IntentListener {
    NetworkStateListener() {
    }

    @Override
    public void onEvent(Intent intent) {
        PatchConfigParser.logPatch("M_CALLBACK--> NETWORK_STATE_CHANGED");

        if (!PatchManager.updateConfig()) {
            PatchManager.onNetworkChanged(AppEnv.getContext());
        }
    }
}
