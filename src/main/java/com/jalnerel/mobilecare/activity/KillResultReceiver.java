/*
 * Handles the result broadcast of a kill request and removes the named package from
 * TaskKillerActivity's list when the kill succeeded.
 */
package com.jalnerel.mobilecare.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jalnerel.mobilecare.util.Logger;

class KillResultReceiver extends BroadcastReceiver
{
    final TaskKillerActivity activity;

    KillResultReceiver(TaskKillerActivity activity)
    {
        this.activity = activity;
    }

    public void onReceive(Context context, Intent intent)
    {
        boolean killed;
        // Result code 0 counts as killed. Any other code is logged but leaves the item in place.
        if(getResultCode() == 0)
            killed = true;
        else
            killed = false;

        // The package name comes from the "package" extra.
        String packageName = intent.getExtras().getString("package");
        Logger.logTaggedDebug("", (new StringBuilder()).append("---pos:").append(packageName).append(" status:").append(killed).toString());
        if(killed)
            activity.removeItemByPackage(packageName);
    }
}
