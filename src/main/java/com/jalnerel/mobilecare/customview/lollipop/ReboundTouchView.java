package com.jalnerel.mobilecare.customview.lollipop;

import android.content.Context;

import com.jalnerel.mobilecare.customview.MessageDialog;

/**
 * Takes its default-animation choice from the given LollipopDialog.
 */
class ReboundTouchView extends MessageDialog
{
    final LollipopDialog guard;

    ReboundTouchView(LollipopDialog guard,Context context)
    {
        super(context);
        this.guard = guard;
    }

    @Override
    public boolean useDefaultAnimation()
    {
        return guard.useDefaultAnimation();
    }
}
