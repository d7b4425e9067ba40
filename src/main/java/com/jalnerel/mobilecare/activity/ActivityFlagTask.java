package com.jalnerel.mobilecare.activity;

import android.support.v4.app.FragmentActivity;

import com.jalnerel.mobilecare.customview.lollipop.LollipopDialog;

/**
 * Dialog owned by an AntiTheftBindEmailTask; it shows only when not forced.
 */
class ActivityFlagTask extends LollipopDialog
{
    final boolean forced;
    final AntiTheftBindEmailTask owner;

    ActivityFlagTask(AntiTheftBindEmailTask antitheftbindemailtask, FragmentActivity fragmentactivity, boolean flag)
    {
        super(fragmentactivity);
        owner = antitheftbindemailtask;
        forced = flag;
    }

    protected boolean shouldShow()
    {
        return !forced;
    }
}
