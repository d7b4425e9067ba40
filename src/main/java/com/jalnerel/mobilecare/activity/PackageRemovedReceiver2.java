/*
 * Handles package-removal broadcasts for TaskKillerActivity. Under the activity's lock it finds
 * the first scan item with the removed package name and terminates that app. It then drops the
 * item from the static scanItems list and removes its row. Other actions, unknown packages and a
 * busy activity leave everything unchanged.
 */
package com.jalnerel.mobilecare.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.jalnerel.mobilecare.model.ScanItem;
import com.jalnerel.mobilecare.util.Logger;
import com.jalnerel.mobilecare.util.TaskUtils;

class PackageRemovedReceiver2 extends BroadcastReceiver
{
    final TaskKillerActivity activity;

    PackageRemovedReceiver2(TaskKillerActivity activity)
    {
        this.activity = activity;
    }

    public void onReceive(Context context, Intent intent)
    {
        Logger.logInfo((new StringBuilder()).append("onReceive:").append(intent.getAction()).toString());
        if(intent.getAction().equals("android.intent.action.PACKAGE_REMOVED"))
        {
            // RepairToggleListener takes the same lock, so a removal and a toggle do not
            // interleave.
            synchronized(activity.lock)
            {
                // strip the "package:" scheme prefix
                String packageName = intent.getDataString().substring(8);
                // Only the first matching item is taken.
                int count = TaskKillerActivity.scanItems.size();
                ScanItem scanItem = null;
                for(int j = 0; j < count; j++)
                {
                    ScanItem candidate = TaskKillerActivity.scanItems.get(j);
                    if(packageName.equals(candidate.getPackageName()))
                    {
                        scanItem = candidate;
                        break;
                    }
                }

                if(scanItem == null)
                    return;
                // While busy, the item stays in the list and its app is not terminated.
                if(!activity.busy)
                {
                    TaskUtils.terminateApp(scanItem.getPackageName());
                    TaskKillerActivity.scanItems.remove(scanItem);
                    // ScanItemAdapter tags each row with its package name, so the row is found by
                    // tag. A row not currently in the list view gives null.
                    View view = activity.itemList.findViewWithTag(scanItem.getPackageName());
                    if(view != null)
                        activity.removeItemView(view);
                }
            }
        }
    }
}
