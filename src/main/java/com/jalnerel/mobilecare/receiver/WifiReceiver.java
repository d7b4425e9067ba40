/*
 * Listens for Wi-Fi network state broadcasts while the Wi-Fi check setting is on. When a network
 * becomes connected, it schedules a WifiEnableTask on the main thread ten seconds later. Each new
 * connected event first cancels anything pending, so quick reconnects lead to a single run after
 * the last one.
 */
package com.jalnerel.mobilecare.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;

import com.jalnerel.mobilecare.storage.WifiSecurityDelayPrefs;
import com.jalnerel.mobilecare.util.DeviceUtils;

public class WifiReceiver extends BroadcastReceiver {
    private final WifiSecurityDelayPrefs wifiSettings = new WifiSecurityDelayPrefs();
    
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onReceive(Context context, Intent intent) {
        if (wifiSettings.isWifiOpenChecked()) {
            if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())) {
                NetworkInfo networkInfo = getNetworkInfo(intent);
                if (networkInfo != null) {
                    if (networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                        // Passing null clears every pending callback and message on this handler,
                        // not only earlier enable tasks.
                        mainHandler.removeCallbacksAndMessages(null);
                        mainHandler.postDelayed(new WifiEnableTask(this), 10000);
                    }
                }
            }
        }
    }

    /**
     * Prefers the NetworkInfo carried in the broadcast extra. If that is missing or can't be read,
     * it falls back to the connectivity service's active network, which may be null.
     */
    private NetworkInfo getNetworkInfo(Intent intent) {
        NetworkInfo networkInfo;
        Parcelable parcelable = null;
        try {
            parcelable = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
        } catch (Exception e) {
        }
        if (parcelable instanceof NetworkInfo) {
            networkInfo = (NetworkInfo) parcelable;
        } else {
            ConnectivityManager cm = (ConnectivityManager) DeviceUtils.getSystemService(Context.CONNECTIVITY_SERVICE);
            networkInfo = cm != null ? cm.getActiveNetworkInfo() : null;
        }
        return networkInfo;
    }
}
