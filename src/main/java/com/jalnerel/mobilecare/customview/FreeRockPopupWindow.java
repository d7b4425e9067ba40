package com.jalnerel.mobilecare.customview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * A popup window tied to an anchor view. Subclasses set its content (in onShow or before), and a
 * touch outside the content closes it.
 */
public class FreeRockPopupWindow {
    protected final View anchor;
    protected final PopupWindow window;
    protected final WindowManager windowManager;
    protected boolean focusable = true;
    private View root;

    public FreeRockPopupWindow(View anchor) {
        this.anchor = anchor;
        Context context = anchor.getContext();
        window = new PopupWindow(context);
        window.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    window.dismiss();
                    return true;
                }
                return false;
            }
        });
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * Called first when the window is about to show.
     */
    protected void onShow() {
    }

    /**
     * Gets the window ready: content from onShow, its own size, outside touches reported.
     */
    protected void preShow() {
        onShow();
        if (root == null) {
            throw new IllegalStateException("setContentView was not called");
        }
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setTouchable(true);
        window.setFocusable(focusable);
        window.setOutsideTouchable(true);
        window.setContentView(root);
    }

    public void setContentView(View root) {
        this.root = root;
        window.setContentView(root);
    }

    /**
     * Shows the window below the anchor, moved by the offsets, with the given window animation.
     */
    public void showDropDown(int xOffset, int yOffset, int animationStyle) {
        preShow();
        window.setAnimationStyle(animationStyle);
        window.showAsDropDown(anchor, xOffset, yOffset);
    }

    public void dismiss() {
        window.dismiss();
    }
}
