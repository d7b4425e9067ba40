/*
 * Device admin receiver for the app. Its disable hook returns localized text to show the user as a
 * warning, and enabling logs the intent and shows a long toast. Disabling takes no action.
 */
package com.jalnerel.mobilecare.system.receiver;

import android.app.admin.DeviceAdminReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.jalnerel.mobilecare.framework.resource.LocalizedStrings;
import com.jalnerel.mobilecare.util.Logger;

public class MobileCareDeviceAdmin extends DeviceAdminReceiver {
    @Override
    public CharSequence onDisableRequested(Context context, Intent intent) {
        // The returned text is shown to the user when they try to turn off device admin.
        return LocalizedStrings.getString("settings_device_manager_disable");
    }

    @Override
    public void onEnabled(Context context, Intent intent) {
        Logger.debug("onEnabled = " + intent.toString());
        Toast.makeText(context, LocalizedStrings.getString("settings_device_manager_enable"), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onDisabled(Context context, Intent intent) {
    }
}
