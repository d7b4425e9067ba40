package com.jalnerel.mobilecare.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnerel.mobilecare.model.LogItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps its own copy of the log list, filled through setLogs.
 */
class ThreatLogAdapter extends BaseAdapter
{
    final ThreatLogActivity activity;
    private ArrayList<LogItem> logs;
    private LayoutInflater inflater;
    
    public ThreatLogAdapter(ThreatLogActivity threatlogactivity)
    {
        logs = new ArrayList<LogItem>();
        activity = threatlogactivity;
        inflater = threatlogactivity.getLayoutInflater();
    }

    public int getCount()
    {
        return logs.size();
    }

    public Object getItem(int i)
    {
        return getLogItem(i);
    }

    public LogItem getLogItem(int i)
    {
        return (LogItem)logs.get(i);
    }

    public long getItemId(int i)
    {
        return (long)i;
    }

    public View getView(int i, View view, ViewGroup viewgroup)
    {
        ThreatLogViewHolder threatlogviewholder;
        // A holder is created once per inflated row and kept in its tag, so recycled rows skip the
        // lookups.
        if(view == null)
        {
            view = inflater.inflate(0x7f0300f6, null);
            threatlogviewholder = new ThreatLogViewHolder(this);
            threatlogviewholder.icon = (ImageView)view.findViewById(0x7f0e00c2);
            threatlogviewholder.content = (TextView)view.findViewById(0x7f0e01d6);
            threatlogviewholder.description = (TextView)view.findViewById(0x7f0e0218);
            threatlogviewholder.datetime = (TextView)view.findViewById(0x7f0e037a);
            view.setTag(threatlogviewholder);
        } else
        {
            threatlogviewholder = (ThreatLogViewHolder)view.getTag();
        }
        LogItem logitem = getLogItem(i);
        // Level 1 gets one icon; every other level gets the other.
        if(logitem.level == 1)
            threatlogviewholder.icon.setImageResource(0x7f020070);
        else
            threatlogviewholder.icon.setImageResource(0x7f02016f);
        threatlogviewholder.content.setText(logitem.content);
        threatlogviewholder.description.setText(logitem.description);
        threatlogviewholder.datetime.setText(logitem.datetime);
        return view;
    }

    /**
     * Replaces all contents; a null or empty list leaves the adapter empty.
     */
    public void setLogs(List<LogItem> list)
    {
        logs.clear();
        if(list != null && !list.isEmpty())
        {
            logs.addAll(list);
            // The caller's list is emptied after copying, so its entries now live only here.
            list.clear();
        }
    }
}
