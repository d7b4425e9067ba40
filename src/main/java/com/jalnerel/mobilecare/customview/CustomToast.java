package com.jalnerel.mobilecare.customview;

import android.content.Context;
import android.view.Gravity;

/**
 * FreeRockToast whose message may be text or a string resource id, shown at a distance from the
 * bottom.
 */
public class CustomToast extends FreeRockToast {

    public CustomToast(Context context) {
        super(context);
    }

    public static CustomToast makeText(Context context, CharSequence text, int duration) {
        CustomToast toast = new CustomToast(context);
        toast.setMessage(text);
        toast.setDuration(duration);
        return toast;
    }

    /**
     * An Integer is a string resource id; anything else is shown as text.
     */
    public void setMessage(Object message) {
        if (message instanceof Integer) {
            setMessage(((Integer) message).intValue());
        } else {
            setMessage(String.valueOf(message));
        }
    }

    public void setMessageRes(int resId) {
        setMessage(resId);
    }

    @Override
    public void setText(CharSequence text) {
        setMessage(String.valueOf(text));
    }

    /**
     * Shows the toast yOffset pixels above the bottom of the screen.
     */
    public void show(int yOffset) {
        setYOffset(yOffset);
        show();
    }

    public void showAtOffset(int yOffset) {
        show(yOffset);
    }

    public void showWithOffset(int yOffset) {
        show(yOffset);
    }

    public void setYOffset(int yOffset) {
        setGravity(Gravity.BOTTOM, 0, yOffset);
    }

    public void setVerticalOffset(int yOffset) {
        setYOffset(yOffset);
    }
}
