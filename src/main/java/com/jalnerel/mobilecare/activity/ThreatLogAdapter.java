/*
 * List adapter for ThreatLogActivity's threat log, one row per LogItem with a level icon, content,
 * description and date. ThreatLogHandler fills it through setLogs and then notifies it. getView
 * reuses rows through a ThreatLogViewHolder stored as the row's tag.
 */
package com.jalnerel.mobilecare.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.model.LogItem;

import java.util.ArrayList;
import java.util.List;

class ThreatLogAdapter extends BaseAdapter
{
    final ThreatLogActivity activity;
    private ArrayList<LogItem> logs;
    private LayoutInflater inflater;
    
    public ThreatLogAdapter(ThreatLogActivity threatLogActivity)
    {
        // The adapter owns its list; setLogs copies into it instead of keeping the caller's list.
        logs = new ArrayList<LogItem>();
        activity = threatLogActivity;
        inflater = threatLogActivity.getLayoutInflater();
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
        // Throws for a position outside the list, as ArrayList.get does.
        return (LogItem)logs.get(i);
    }

    public long getItemId(int i)
    {
        return i;
    }

    public View getView(int position, View view, ViewGroup parent)
    {
        ThreatLogViewHolder threatLogViewHolder;
        // New rows are inflated and their child views looked up once. Recycled rows take the
        // holder back from the tag.
        if(view == null)
        {
            // The row is the protection log's row layout.
            view = inflater.inflate(R.layout.realtime_protection_log_item, null);
            threatLogViewHolder = new ThreatLogViewHolder(this);
            threatLogViewHolder.icon = (ImageView)view.findViewById(R.id.icon);
            threatLogViewHolder.content = (TextView)view.findViewById(R.id.txt_name);
            threatLogViewHolder.description = (TextView)view.findViewById(R.id.txt_desc);
            threatLogViewHolder.datetime = (TextView)view.findViewById(R.id.txt_date);
            view.setTag(threatLogViewHolder);
        } else
        {
            threatLogViewHolder = (ThreatLogViewHolder)view.getTag();
        }
        // Every field is reset on each call, so a recycled row keeps nothing from its previous
        // item.
        LogItem logItem = getLogItem(position);
        // The danger level gets one icon; every other level gets the other.
        if(logItem.level == LogItem.LEVEL_DANGER)
            threatLogViewHolder.icon.setImageResource(R.drawable.ellipse_bg_warning);
        else
            threatLogViewHolder.icon.setImageResource(R.drawable.ellipse_bg_green);
        threatLogViewHolder.content.setText(logItem.content);
        threatLogViewHolder.description.setText(logItem.description);
        threatLogViewHolder.datetime.setText(logItem.datetime);
        return view;
    }

    /**
     * Replaces the whole contents without notifying the list; ThreatLogHandler calls
     * notifyDataSetChanged itself.
     */
    public void setLogs(List<LogItem> list)
    {
        // A null or empty list leaves the adapter empty.
        logs.clear();
        if(list != null && !list.isEmpty())
        {
            logs.addAll(list);
            // The caller's list is emptied after copying, so the list sent in ThreatLogHandler's
            // message ends up empty.
            list.clear();
        }
    }
}
