/*
 * Caches one threat log row's icon and three text views so ThreatLogAdapter can rebind a recycled
 * row without looking them up again.
 */
package com.jalnerel.mobilecare.activity;

import android.widget.ImageView;
import android.widget.TextView;

class ThreatLogViewHolder
{
    final ThreatLogAdapter adapter;
    TextView content;
    TextView datetime;
    TextView description;
    ImageView icon;

    ThreatLogViewHolder(ThreatLogAdapter threatLogAdapter)
    {
        adapter = threatLogAdapter;
    }
}
