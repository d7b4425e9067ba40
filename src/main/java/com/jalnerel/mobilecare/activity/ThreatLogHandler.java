/*
 * Handles the loaded threat log list arriving as message 0 on ThreatLogActivity's handler. It
 * hands the list to the adapter and shows either the empty view or the log list. Other message
 * codes are ignored.
 */
package com.jalnerel.mobilecare.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import java.util.List;

class ThreatLogHandler extends Handler
{
    final ThreatLogActivity activity;

    ThreatLogHandler(ThreatLogActivity threatLogActivity)
    {
        activity = threatLogActivity;
    }

    /**
     * Overrides dispatchMessage, so message callbacks and handleMessage are bypassed.
     */
    public void dispatchMessage(Message message)
    {
        switch(message.what)
        {
        default:
            return;

        case 0:
            activity.adapter.setLogs((List)message.obj);
            // With no logs the adapter is not notified; the list is hidden instead.
            if(activity.adapter.getCount() <= 0)
            {
                activity.emptyView.setVisibility(View.VISIBLE);
                activity.logList.setVisibility(View.GONE);
            } else
            {
                activity.emptyView.setVisibility(View.GONE);
                activity.logList.setVisibility(View.VISIBLE);
                activity.adapter.notifyDataSetChanged();
            }
            return;
        }
    }
}
