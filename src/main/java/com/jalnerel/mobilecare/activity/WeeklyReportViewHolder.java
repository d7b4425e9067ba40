package com.jalnerel.mobilecare.activity;

import android.view.View;
import android.widget.TextView;

/**
 * View references for one weekly report row: a title with its count and unit, a second title
 * with its count and unit, and the two colour markers.
 */
class WeeklyReportViewHolder
{
    final WeeklyReportActivity activity;
    View firstColor;
    View secondColor;
    TextView title;
    TextView firstCount;
    TextView firstUnit;
    TextView secondTitle;
    TextView secondCount;
    TextView secondUnit;

    WeeklyReportViewHolder(WeeklyReportActivity activity)
    {
        this.activity = activity;
    }
}
