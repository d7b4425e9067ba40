/*
 * A dialog bound to an AntiTheftBindEmailTask and a host activity; the forced flag from the
 * constructor decides shouldShow.
 */
package com.jalnerel.mobilecare.activity;

import android.support.v4.app.FragmentActivity;

import com.jalnerel.mobilecare.customview.lollipop.LollipopDialog;

class ActivityFlagTask extends LollipopDialog
{
    final boolean forced;
    final AntiTheftBindEmailTask owner;

    ActivityFlagTask(AntiTheftBindEmailTask task, FragmentActivity activity, boolean forced)
    {
        super(activity);
        owner = task;
        this.forced = forced;
    }

    /**
     * Returns false when built with forced set and true otherwise.
     */
    protected boolean shouldShow()
    {
        return !forced;
    }
}
