/*
 * For each broadcast it receives, provided the MobileCare instance exists, it refreshes the main
 * notification, starts MobileCareService with a boolean extra set, and posts MSG_NETWORK_CHANGED
 * only for CONNECTIVITY_ACTION.
 */
package com.jalnerel.mobilecare.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.jalnerel.mobilecare.MobileCare;
import com.jalnerel.mobilecare.dao.MobileCareConfig;
import com.jalnerel.mobilecare.notification.MainNotificationManager;
import com.jalnerel.mobilecare.message.MessageCenter;
import com.jalnerel.mobilecare.service.MobileCareService;

public class NetStateReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        MobileCare mobileCare = MobileCare.getInstance();
        // With no MobileCare instance the broadcast is ignored entirely.
        if (mobileCare != null) {
            MobileCareConfig.getInstance();
            try {
                // Refresh failures are swallowed, so the service start below still happens.
                MainNotificationManager.getInstance(mobileCare)
                        .refresh(true);
            } catch (Exception e) {

            }
            Intent serviceIntent = new Intent(context, MobileCareService.class);
            serviceIntent.putExtra("flag_net_state_changed ", true);
            try {
                // A SecurityException from startService is dropped, so the network-changed message
                // is still posted.
                context.startService(serviceIntent);
            } catch (SecurityException e) {
            }
            // Only the message depends on the action; the refresh and the service start run for
            // every delivered action.
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                MessageCenter.getInstance().send(MessageCenter.MSG_NETWORK_CHANGED);
            }
        }
    }

}
