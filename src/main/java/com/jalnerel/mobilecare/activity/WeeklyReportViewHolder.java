package com.jalnerel.mobilecare.activity;

import android.view.View;
import android.widget.TextView;

/**
 * View references for one weekly report row: a title, five values and two dividers.
 */
class WeeklyReportViewHolder
{
    final WeeklyReportActivity activity;
    View divider1;
    View divider2;
    TextView title;
    TextView value1;
    TextView value2;
    TextView value3;
    TextView value4;
    TextView value5;

    WeeklyReportViewHolder(WeeklyReportActivity weeklyreportactivity)
    {
        activity = weeklyreportactivity;
    }
}
