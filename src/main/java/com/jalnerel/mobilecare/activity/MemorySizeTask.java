/*
 * Measures each scanned item's memory in the background and sets it as the item's size. Sizes of
 * items marked for repair are added to the activity's totalSize, and each running total is sent as
 * mHandler message 2. The list is then sorted, and on completion the adapter and kill state are
 * refreshed.
 */
package com.jalnerel.mobilecare.activity;

import android.os.Debug;

import com.jalnerel.mobilecare.helper.ScanItemComparator2;
import com.jalnerel.mobilecare.model.ScanItem;
import com.jalnerel.mobilecare.util.BackgroundTask;

import java.util.Collections;
import java.util.Vector;

class MemorySizeTask extends BackgroundTask<Void, Integer, Vector<ScanItem>>
{
    final TaskKillerActivity activity;

    MemorySizeTask(TaskKillerActivity activity)
    {
        this.activity = activity;
    }

    protected Vector<ScanItem> doInBackground(Void... params)
    {
        ScanItem scanItem;
        Debug.MemoryInfo memoryInfos[];
        long totalPssKb;
        for(int i = 0; i < activity.scanItems.size(); i++)
        {
            scanItem = activity.scanItems.get(i);
            // One item can own several processes; their total PSS values are summed.
            memoryInfos = activity.activityManager.getProcessMemoryInfo(scanItem.getPids());
            totalPssKb = 0L;
            for(Debug.MemoryInfo memoryInfo : memoryInfos)
            {
                totalPssKb += memoryInfo.getTotalPss();
            }

            // PSS is reported in KB
            scanItem.setSize(totalPssKb * 1024L);
            // Only marked items count. Items of 10 MB (marked) and 5 MB (unmarked) add 10 MB.
            if(scanItem.needRepair())
                activity.totalSize = activity.totalSize + scanItem.getSize();
            // Sent after every item, marked or not, so the display follows the scan.
            activity.mHandler.obtainMessage(2, Long.valueOf(activity.totalSize)).sendToTarget();
        }

        // Sorted before onPostExecute refreshes the adapter, so the list shows the new order.
        Collections.sort(activity.scanItems, new ScanItemComparator2());
        // onPostExecute ignores this value and reads the activity's list directly.
        return null;
    }

    protected void onPostExecute(Vector<ScanItem> vector)
    {
        activity.itemAdapter.notifyDataSetChanged();
        activity.resetKillState();
    }
}
