/*
 * Builds a fresh list of device status items in a fixed order: Wi-Fi security, Bluetooth, GPS,
 * then NFC and Android Beam when NFC is supported, and finally debug mode. Each flag reflects the
 * setting read at the moment of the call.
 */
package com.jalnerel.mobilecare.helper;

import android.bluetooth.BluetoothAdapter;
import android.os.Build;

import com.jalnerel.mobilecare.storage.WifiSecurityDelayPrefs;
import com.jalnerel.mobilecare.util.DeviceInfoUtil;

import java.util.ArrayList;

public class StatusItemFactory {

    public static ArrayList<StatusItem> createStatusItems() {
        ArrayList<StatusItem> statusItems = new ArrayList<>();
        SystemSettingsHelper settingsHelper = new SystemSettingsHelper();
        StatusItem item;

        item = new StatusItem(StatusType.TYPE_WIFI_SECURITY);
        // The flag is inverted: Wi-Fi security counts as enabled when the open-Wi-Fi check
        // preference is not set.
        item.setEnabled(!new WifiSecurityDelayPrefs().isWifiOpenChecked());
        statusItems.add(item);

        item = new StatusItem(StatusType.TYPE_BLUETOOTH);
        // Any Bluetooth state other than STATE_OFF counts as enabled, including the turning-on and
        // turning-off states.
        item.setEnabled(BluetoothAdapter.STATE_OFF != settingsHelper.getBluetoothState());
        statusItems.add(item);

        item = new StatusItem(StatusType.TYPE_GPS);
        item.setEnabled(settingsHelper.isGpsEnabled());
        statusItems.add(item);

        if (DeviceInfoUtil.isNfcSupported()) {
            // If the NFC read throws, no NFC item is added. If only the Beam read throws, the NFC
            // item stays and the Beam item is missing.
            try {
                item = new StatusItem(StatusType.TYPE_NFC);
                item.setEnabled(settingsHelper.isNfcEnabled());
                statusItems.add(item);

                // Android Beam is listed only on API level 14 and above.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    item = new StatusItem(StatusType.TYPE_ANDROID_BEAM);
                    item.setEnabled(settingsHelper.isNdefPushEnabled());
                    statusItems.add(item);
                }
            }
            catch (Exception ex) {
                //ignore
            }
        }

        item = new StatusItem(StatusType.TYPE_DEBUG_MODE);
        item.setEnabled(settingsHelper.isAdbEnabled());
        statusItems.add(item);

        return statusItems;
    }
}
