package com.jalnerel.mobilecare.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jalnerel.mobilecare.message.EventBus;
import com.jalnerel.mobilecare.message.MessageCenter;
import com.jalnerel.mobilecare.util.Logger;

public class AutoScanReceiver extends BroadcastReceiver {

    static final String MOBILE_CARE_SERVICE = "com.jalnerel.mobilecare.service.MobileCareService";

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.d("auto scan receiver");
        // The service is started for every non-null intent. Only "param2" and "param3" in the
        // "param1" extra also send AUTO_SCAN, with 3 and 5 respectively.
        if (intent != null) {
            String params = intent.getStringExtra("param1");
            // MobileCareService (which hosts AutoScanService) is named, not linked, so the scan
            // scheduler does not pull the application's service into its build.
            Intent mobileCareIntent = new Intent().setClassName(context, MOBILE_CARE_SERVICE);
            context.startService(mobileCareIntent);
            if ("param2".equals(params)) {
                sendAutoScan(3);
            } else if ("param3".equals(params)) {
                sendAutoScan(5);
            }
        }
    }

    /**
     * AUTO_SCAN with the scan mode as an int "param1" extra, which AutoScanService reads with
     * getIntExtra (MessageCenter sends string extras only).
     */
    private static void sendAutoScan(int mode) {
        EventBus.getInstance().sendActionWithSerializableExtra(MessageCenter.AUTO_SCAN, "param1",
                Integer.valueOf(mode));
    }
}
