package com.jalnerel.mobilecare.customview;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

/**
 * A short toast that shows a layout of the caller's own, like a speech bubble at the top of the
 * screen.
 */
public class BubbleToast {
    private final Context context;
    private final Toast toast;

    public BubbleToast(Context context) {
        this.context = context;
        this.toast = new Toast(context);
        toast.setDuration(Toast.LENGTH_SHORT);
    }

    /** Inflates the layout as the toast's content and returns it for the caller to fill. */
    public View setContentLayout(int layoutId) {
        View view = LayoutInflater.from(context).inflate(layoutId, null);
        toast.setView(view);
        return view;
    }

    /** Shows the toast at the top, xOffset pixels from the left edge. */
    public void show(int xOffset) {
        toast.setGravity(Gravity.TOP | Gravity.LEFT, xOffset, 0);
        toast.show();
    }
}
