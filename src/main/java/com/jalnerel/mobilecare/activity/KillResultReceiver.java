package com.jalnerel.mobilecare.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jalnerel.mobilecare.util.Logger;

class KillResultReceiver extends BroadcastReceiver
{
    final TaskKillerActivity activity;

    KillResultReceiver(TaskKillerActivity taskkilleractivity)
    {
        activity = taskkilleractivity;
    }

    public void onReceive(Context context, Intent intent)
    {
        boolean flag;
        // A result code of 0 counts as a successful kill; any other code leaves the list
        // untouched.
        if(getResultCode() == 0)
            flag = true;
        else
            flag = false;

        // The "package" extra is the key used to find the row to remove.
        String s = intent.getExtras().getString("package");
        Logger.logTaggedDebug("", (new StringBuilder()).append("---pos:").append(s).append(" status:").append(flag).toString());
        if(flag)
            activity.removeItemByPackage(s);
    }
}
