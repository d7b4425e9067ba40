package com.jalnerel.mobilecare.activity;

import com.jalnerel.mobilecare.model.LogItem;
import com.jalnerel.mobilecare.storage.LogStore;

import java.util.List;

class ThreatLogLoadThread extends Thread
{
    final ThreatLogActivity activity;

    ThreatLogLoadThread(ThreatLogActivity threatLogActivity)
    {
        activity = threatLogActivity;
    }

    /**
     * Reads the threat logs off the UI thread and passes them to the handler as message 0.
     */
    public void run()
    {
        List<LogItem> list = (new LogStore(activity)).getLogsByType(LogItem.TYPE_THREAT_LOG);
        activity.handler.obtainMessage(0, list).sendToTarget();
    }
}
