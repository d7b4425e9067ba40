package com.jalnerel.mobilecare.customview.lollipop;

import android.content.Context;

import com.jalnerel.mobilecare.customview.MessageDialog;

/**
 * Takes its default-animation choice and its button dismissal from the given LollipopDialog.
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
        // MessageDialog's constructor asks before guard is set; the default answers then.
        return guard == null ? super.useDefaultAnimation() : guard.useDefaultAnimation();
    }

    @Override
    public boolean canDismiss()
    {
        return guard.dismissOnButtonClick();
    }
}
